package app.di

import app.common.CommonBaseViewModel
import app.common.SessionViewModel
import app.ui.base.BaseViewModel
import app.common.ViewModelFactory
import dagger.Binds
import dagger.Module
import f.p.a0
import f.p.y

/**
 * Dagger IoC for ViewModels
 */
@Module
abstract class ViewModelModule {

    @Binds
    abstract fun bindViewModelFactory(factory: ViewModelFactory): a0.b

    /**
     * All three view models are bound to y; the factory picks among them by class.
     */
    @Binds
    abstract fun bindBaseViewModel(viewModel: BaseViewModel): y

    @Binds
    abstract fun bindCommonBaseViewModel(viewModel: CommonBaseViewModel): y

    @Binds
    abstract fun bindSessionViewModel(viewModel: SessionViewModel): y
}
