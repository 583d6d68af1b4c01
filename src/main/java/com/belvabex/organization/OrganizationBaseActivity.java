package com.belvabex.organization;

import android.arch.lifecycle.ViewModelProvider;
import android.os.Bundle;

import com.belvabex.common.base.BaseActivity;

import javax.inject.Inject;

/**
 * The base of the organisation screens: builds the organisation component and lets the screen inject
 * itself in {@link #initMVP()} before its layout and {@link #initialized()} run.
 */
public abstract class OrganizationBaseActivity extends BaseActivity {
    @Inject
    public ViewModelProvider.Factory viewModelFactory;

    protected OrganizationComponent organizationComponent;

    public ViewModelProvider.Factory getViewModelFactory() {
        return viewModelFactory;
    }

    public OrganizationComponent getOrganizationComponent() {
        return organizationComponent;
    }

    /** Screens call super, then organizationComponent.inject(this). */
    protected void initMVP() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        organizationComponent = DaggerOrganizationComponent.builder().build();
        initMVP();
        super.onCreate(savedInstanceState);
    }
}
