package app.di

import app.common.BaseViewModel as CommonBaseViewModel
import co.valmera.app.ui.base.BottomSheetBaseActivityViewModel as SessionViewModel
import app.ui.base.BaseViewModel
import app.common.ViewModelFactory
import dagger.Binds
import dagger.Module
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.multibindings.IntoMap

/**
 * Dagger IoC for ViewModels
 */
@Module
abstract class ViewModelModule {

    @Binds
    abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    /**
     * All three view models are bound to ViewModel, each under its class key; the factory picks among them by class.
     */
    @Binds
    @IntoMap @ViewModelKey(BaseViewModel::class)
    abstract fun bindBaseViewModel(viewModel: BaseViewModel): ViewModel

    @Binds
    @IntoMap @ViewModelKey(CommonBaseViewModel::class)
    abstract fun bindCommonBaseViewModel(viewModel: CommonBaseViewModel): ViewModel

    @Binds
    @IntoMap @ViewModelKey(SessionViewModel::class)
    abstract fun bindSessionViewModel(viewModel: SessionViewModel): ViewModel
}
