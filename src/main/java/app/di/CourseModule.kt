/*
 * Binds ContentPresenterImpl for ContentView to the ContentPresenter interface, so Dagger supplies
 * the implementation wherever that interface is requested.
 */
package app.di

import app.course.overview.ContentPresenter
import app.course.overview.ContentPresenterImpl
import app.course.overview.ContentView
import dagger.Binds
import dagger.Module

/**
 * The course page's presenter.
 */
@Module
abstract class CourseModule {

    @Binds
    abstract fun bindContentPresenter(presenter: ContentPresenterImpl<ContentView>): ContentPresenter<ContentView>
}
