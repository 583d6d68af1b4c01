/*
 * A Dagger singleton component built from OrganizationModule. Its inject overloads fill the
 * @Inject fields of the given organisation screen or fragment, such as the viewModelFactory field
 * that OrganizationBaseActivity declares. OrganizationBaseActivity builds a new component in each
 * onCreate and calls initMVP right after, so the @Singleton scope lasts for one component, meaning
 * one activity instance. A screen must call its own overload there before super.onCreate runs the
 * layout.
 */
package com.belvabex.organization;

import com.belvabex.organization.framework.OrgEditFrameWorkActivity;
import com.belvabex.organization.framework.OrgFrameWorkActivity;
import com.belvabex.organization.framework.OrgFrameWorkSearchActivity;
import com.belvabex.organization.framework.OrgMoveToActivity;
import com.belvabex.organization.framework.OrgWaitVerifyActivity;
import com.belvabex.organization.mine.MineOrgAddressActivity;
import com.belvabex.organization.mine.MineOrgAddressFragment;
import com.belvabex.organization.party.PartyOrgSearchActivity;
import com.belvabex.organization.framework.AuthHardWareActivity;
import com.belvabex.organization.framework.AuthHardWareUserActivity;
import com.belvabex.organization.framework.AuthHardWareUserSearchActivity;
import com.belvabex.organization.framework.OrgAuthHouseActivity;
import com.belvabex.organization.framework.OrgAuthHouseAddActivity;
import com.belvabex.organization.framework.OrgHouseAuthManagerActivity;
import com.belvabex.organization.framework.OrgHouseAuthToActivity;
import com.belvabex.organization.framework.OrgAuthorizationActivity;
import com.belvabex.organization.framework.OrgNewlyAuthorizationActivity;
import com.belvabex.organization.mine.MineOrganizationActivity;
import com.belvabex.organization.mine.OrgAccountManagerActivity;
import com.belvabex.organization.mine.OrgChangeSuperSearchActivity;
import com.belvabex.organization.mine.OrgChooseCityActivity;
import com.belvabex.organization.mine.OrgChooseHouseActivity;
import com.belvabex.organization.mine.OrgChooseHouseSingleActivity;
import com.belvabex.organization.mine.OrgChooseProjectActivity;
import com.belvabex.organization.mine.OrgInfoStepFirstActivity;
import com.belvabex.organization.mine.OrgInfoStepNextActivity;
import com.belvabex.organization.mine.OrgOutsideActivity;
import com.belvabex.organization.mine.OrgSearchActivity;
import com.belvabex.organization.mine.OrgSearchProjectActivity;
import com.belvabex.organization.mine.OrgTypeActivity;
import com.belvabex.organization.mine.OrgVerifyPhoneActivity;

import javax.inject.Singleton;

import dagger.Component;

/**
 * Gives the organisation screens their view-model factory.
 */
@Singleton
@Component(modules = OrganizationModule.class)
public interface OrganizationComponent {
    void inject(MineOrganizationActivity activity);

    void inject(OrgAccountManagerActivity activity);

    void inject(OrgChangeSuperSearchActivity activity);

    void inject(OrgInfoStepFirstActivity activity);

    void inject(OrgInfoStepNextActivity activity);

    void inject(OrgOutsideActivity activity);

    void inject(OrgSearchActivity activity);

    void inject(OrgTypeActivity activity);

    void inject(OrgVerifyPhoneActivity activity);

    void inject(OrgFrameWorkActivity activity);

    void inject(OrgEditFrameWorkActivity activity);

    void inject(OrgMoveToActivity activity);

    void inject(OrgFrameWorkSearchActivity activity);

    void inject(OrgWaitVerifyActivity activity);

    void inject(OrgChooseProjectActivity activity);

    void inject(OrgChooseCityActivity activity);

    void inject(OrgSearchProjectActivity activity);

    void inject(OrgChooseHouseActivity activity);

    void inject(OrgChooseHouseSingleActivity activity);

    void inject(MineOrgAddressActivity activity);

    /**
     * This is the only fragment target. A fragment is not an OrganizationBaseActivity and gets no
     * initMVP hook, so its injection has to start from its own code with a component it obtains.
     */
    void inject(MineOrgAddressFragment fragment);

    void inject(PartyOrgSearchActivity activity);

    void inject(AuthHardWareActivity activity);

    void inject(AuthHardWareUserActivity activity);

    void inject(AuthHardWareUserSearchActivity activity);

    void inject(OrgAuthHouseActivity activity);

    void inject(OrgAuthHouseAddActivity activity);

    void inject(OrgHouseAuthManagerActivity activity);

    void inject(OrgHouseAuthToActivity activity);

    void inject(OrgAuthorizationActivity activity);

    /**
     * A new screen that needs viewModelFactory must be given its own overload here. Without one,
     * Dagger will not fill its fields.
     */
    void inject(OrgNewlyAuthorizationActivity activity);
}
