/*
 * Binds ViewModelProvider.Factory to ViewModelFactory and adds MineOrgViewModel and FrameWorkModel
 * to a Dagger map of ViewModel providers, each keyed by its own class through ViewModelKey.
 */
package com.belvabex.organization;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.belvabex.common.kotlin.viewmodel.ViewModelFactory;
import com.belvabex.organization.framework.di.FrameWorkModel;
import com.belvabex.organization.mine.di.MineOrgViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoMap;

/**
 * The organisation view models, by class, for {@link ViewModelFactory}.
 */
@Module
public abstract class OrganizationModule {

    @Binds
    abstract ViewModelProvider.Factory factory(ViewModelFactory factory);

    @Binds
    @IntoMap
    @ViewModelKey(MineOrgViewModel.class)
    abstract ViewModel mineOrgViewModel(MineOrgViewModel model);

    @Binds
    @IntoMap
    @ViewModelKey(FrameWorkModel.class)
    abstract ViewModel frameWorkModel(FrameWorkModel model);
}
