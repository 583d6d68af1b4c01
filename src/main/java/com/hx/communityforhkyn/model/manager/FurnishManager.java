/*
 * Exposes the server's decoration-permit calls as Observables: each method hands one call built by
 * FurnishService to GfBankManager.data, which executes it, unwraps the SimpleResp and yields its
 * data or fails. The class keeps no state besides the service, and it can reach the
 * package-private GfBankManager.data only because both classes sit in this package.
 */
package com.hx.communityforhkyn.model.manager;

import com.hx.communityforhkyn.model.body.AddAppDecorationBody;
import com.hx.communityforhkyn.model.body.AddStaffBody;
import com.hx.communityforhkyn.model.domain.AddAppDecorationDto;
import com.hx.communityforhkyn.model.domain.AppDecorationDetailDto;
import com.hx.communityforhkyn.model.domain.DecorationGuideDto;
import com.hx.communityforhkyn.model.domain.DecorationProgressDto;
import com.hx.communityforhkyn.model.domain.EarnestRecordInfoDto;
import com.hx.communityforhkyn.model.domain.StaffCheckInfoDto;
import com.hx.communityforhkyn.model.domain.StaffOwnerInfoDto;

import java.util.List;

import cn.com.uama.retrofitmanager.RetrofitManager;
import rx.Observable;

/**
 * Decoration permits through the app's server, as Observables of the answers' data (run on the io
 * scheduler, observed on the main thread; a refusal ends in onError with the server's message).
 */
public class FurnishManager {
    /**
     * Created once per manager through RetrofitManager.createService; every method below builds a
     * fresh Call from it, and a Retrofit Call executes only once, so a retry means calling the
     * method again rather than resubscribing.
     */
    private final FurnishService service = RetrofitManager.createService(FurnishService.class);

    public Observable<DecorationGuideDto> guide() {
        return GfBankManager.data(service.guide());
    }

    public Observable<AppDecorationDetailDto> getAppDecorationDetail(String decorationId) {
        return GfBankManager.data(service.getAppDecorationDetail(decorationId));
    }

    public Observable<StaffOwnerInfoDto> staffOwnerInfo() {
        return GfBankManager.data(service.staffOwnerInfo());
    }

    public Observable<AddAppDecorationDto> addAppDecoration(AddAppDecorationBody body) {
        return GfBankManager.data(service.addAppDecoration(body));
    }

    /**
     * The id travels in the query string and the edited form as the JSON body; the Boolean is the
     * server's own answer.
     */
    public Observable<Boolean> updateDecorationApp(String decorationId, AddAppDecorationBody body) {
        return GfBankManager.data(service.updateDecorationApp(decorationId, body));
    }

    public Observable<Boolean> staff(AddStaffBody body) {
        return GfBankManager.data(service.staff(body));
    }

    /**
     * Sends the same body type as staff() but to decoration/updateStaff.
     */
    public Observable<Boolean> update(AddStaffBody body) {
        return GfBankManager.data(service.update(body));
    }

    public Observable<List<StaffCheckInfoDto>> staffCheckInfo() {
        return GfBankManager.data(service.staffCheckInfo());
    }

    public Observable<Boolean> revokeDecoration(String decorationId) {
        return GfBankManager.data(service.revokeDecoration(decorationId));
    }

    public Observable<EarnestRecordInfoDto> earnestRecordInfo(String decorationId) {
        return GfBankManager.data(service.earnestRecordInfo(decorationId));
    }

    /**
     * page and size reach the server as given; nothing here keeps them positive.
     */
    public Observable<List<DecorationProgressDto>> decorationProgressList(String roomId, int page, int size) {
        return GfBankManager.data(service.decorationProgressList(roomId, page, size));
    }
}
