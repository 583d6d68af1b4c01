/*
 * Maps each subscriber class to a ready-made description of its EventBus handler methods, so
 * EventBus can find handlers when an object registers without scanning the class itself. The
 * static initializer fills one HashMap through putIndex, adding one SimpleSubscriberInfo per
 * subscriber class. Each entry lists handler method names, the event type each one takes and,
 * where given, its thread mode, priority and sticky flag. getSubscriberInfo is the only read path:
 * EventBus passes it a class during registration and uses the entry it gets back, or does its own
 * search when the result is null. The map is filled once during class initialization and is not
 * changed afterwards.
 */
package com.belvabex.xflc;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus reads an index only if it has been added to the EventBus instance through its builder;
 * otherwise none of these entries is ever consulted.
 */
public class XFLCEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber Class, so a lookup for a subclass that is not listed finds
     * nothing, even if its parent class is listed. Only the static initializer writes to it, and
     * class initialization completes before any caller can reach getSubscriberInfo.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Must be assigned before the first putIndex call, because static initializer code runs
        // top to bottom and putIndex writes straight into this field; moving this line lower would
        // throw a NullPointerException during class initialization.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument tells EventBus to also look at the superclass after using this entry,
        // so handlers declared in a base class are still found. A method given only a name and an
        // event type gets the library defaults: ThreadMode.POSTING, priority 0 and not sticky, so
        // it runs on whichever thread posted the event.
        putIndex(new SimpleSubscriberInfo(com.braberel.activity.login.GuidanceActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.belvabex.common.entity.EventModel.class),
        }));

        // One class can list several handlers. updateBusinessUI is delivered on the Android main
        // thread because of ThreadMode.MAIN. onEventMainThread is given no mode, so it runs with
        // the default POSTING mode on the posting thread.
        putIndex(new SimpleSubscriberInfo(com.belvabex.home.MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateBusinessUI", com.belvabex.common.business.BusinessValueEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.belvabex.common.entity.EventModel.class),
        }));

        // Each listed event type is matched against the type of the posted object; with MAIN, a
        // ServiceEvent posted from a background thread is queued to the main thread before
        // onMessageEvent runs.
        putIndex(new SimpleSubscriberInfo(com.belvabex.xflc.voice.AssistantMainFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", com.belvabex.xflc.voice.event.ServiceEvent.class, ThreadMode.MAIN),
        }));

        // The same ExchangeEvent type is also listed for SSWebView further down, so every
        // registered instance of either class receives each posted ExchangeEvent.
        putIndex(new SimpleSubscriberInfo(com.braberel.activity.my.usercenter.ExchangeObjActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("exchangeEvent", com.hx.communityforhkyn.model.event.ExchangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.belvabex.xflc.address.SelectLocationActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setLocationArea", com.belvabex.common.event.SelectLocationEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.braberel.activity.neighbour.WriteRoomActivity2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshData", com.belvabex.neighbours.main.event.WorkRoomOpenSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.belvabex.xflc.message.MessageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleUpdateNumEvent", com.belvabex.xflc.message.bus.UpdateNumEvent.class, ThreadMode.MAIN),
        }));

        // Both handlers are named onDataEvent and differ only in parameter type.
        // SimpleSubscriberInfo looks up each method by name and parameter type together, so both
        // overloads must exist with exactly these parameter types. Renaming a handler or changing
        // its parameter type without updating this line makes EventBus throw when the class
        // registers.
        putIndex(new SimpleSubscriberInfo(com.belvabex.xflc.order.MyOrderDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataEvent", com.belvabex.common.event.EventUtils.MyOrderDetailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDataEvent", com.belvabex.xflc.order.event.OrderSelectedMemberEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.braberel.activity.my.usercenter.AccountManagerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataSynEvent", com.belvabex.common.activity.CropImageEvent.class, ThreadMode.MAIN),
        }));

        // No thread mode is given here, so changeApplyStatus runs on the posting thread. If the
        // event is posted from a background thread, the handler must not touch views directly.
        putIndex(new SimpleSubscriberInfo(com.braberel.activity.neighbour.activities.MyActiveDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("changeApplyStatus", com.belvabex.common.event.ActivityQREvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braberel.activity.business.product.sku.SkuProductDetailTopFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setToggleLayoutParams", com.braberel.activity.business.product.sku.event.ProductEvent.SetToggleLayoutParamsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("joinGroup", com.braberel.activity.business.product.sku.event.GroupJoinEvent.class, ThreadMode.MAIN),
        }));

        // Like the entry above, no mode is given, so ChooseDataChange is called on the posting
        // thread with the default priority.
        putIndex(new SimpleSubscriberInfo(com.braberel.activity.server.headhunter.AddJobInfoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("ChooseDataChange", com.belvabex.common.event.StringListSelectEvent.class),
        }));

        // Four onDataSynEvent overloads share one name. A posted event runs only the overload
        // whose parameter type matches it, for example a RefreshHomeEvent reaches only the second
        // one. RefreshDataEvent goes to a separate method.
        putIndex(new SimpleSubscriberInfo(com.belvabex.xflc.home.ScrollHomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataSynEvent", com.belvabex.common.event.EventUtils.MainHomeFragment.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDataSynEvent", com.belvabex.common.event.RefreshHomeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDataSynEvent", com.belvabex.common.event.EventUtils.ChangeUserOrgAddress.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDataSynEvent", com.belvabex.common.event.EventUtils.DefaultRoomInfoChanged.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageNumeberUpdataEvent", com.belvabex.common.event.RefreshDataEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.braberel.activity.business.ProductConfirmActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("chooseSelfAddress", com.braberel.activity.business.ProductSelfAddressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updatePayTypeChecked", com.braberel.activity.business.paytype.PayTypeChecked.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateRedPacketInfo", com.braberel.activity.business.redpacket.RedPacketEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSelectAddress", com.belvabex.common.event.SelectReceiverAddressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventInvoice", com.belvabex.common.event.EventUtils.InvoiceEvent.class, ThreadMode.MAIN),
        }));

        // The two extra arguments are priority 0, which equals the default, and sticky true. When
        // an ActiveActivity registers, EventBus immediately delivers the most recent
        // PartyInfoReadEvent that was posted as sticky, and later posts then arrive as usual.
        putIndex(new SimpleSubscriberInfo(com.braberel.activity.message.ActiveActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataSynEvent", com.belvabex.common.event.PartyInfoReadEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.braberel.activity.neighbour.MuNeighInfoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataSynEvent", com.belvabex.neighbours.main.event.NeighbourListActionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDataSynEvent", com.belvabex.neighbours.main.event.CommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("publishSuccess", com.belvabex.neighbours.main.event.NeighbourPublishEvent.class, ThreadMode.MAIN),
        }));

        // ApplyRecordActivity subscribes to the same EventModel type as GuidanceActivity,
        // MainActivity and WelcomeActivity, so each registered instance of these classes receives
        // every EventModel posted.
        putIndex(new SimpleSubscriberInfo(com.braberel.activity.application.sharecar.record.ApplyRecordActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.belvabex.common.entity.EventModel.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.belvabex.xflc.home.search.HomeSearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateSuccess", com.belvabex.neighbours.utils.NeighbourPermissionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDataSynEvent", com.belvabex.neighbours.main.event.CommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDataSynEvent", com.belvabex.neighbours.main.event.NeighbourListActionEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.braberel.activity.business.product.sku.ProductDetailVideoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleRefresh", com.braberel.activity.business.product.sku.RefreshProductDetailEvent.class, ThreadMode.MAIN),
        }));

        // The event type comes from a separate package; the entry only needs the class to be on
        // the compile path, and the handler is matched by name and parameter type as in the other
        // entries.
        putIndex(new SimpleSubscriberInfo(com.braberel.activity.server.checkoutcounter.OrderPaymentActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOpenWalletEvent", com.wi.share.guangfa.purse.entity.OpenWalletEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.braberel.activity.my.MyOrderActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataEvent", com.belvabex.common.event.EventUtils.MyOrderDetailEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.braberel.activity.business.product.sku.SkuProductShoppingFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleSkuSelectEvent", com.braberel.activity.business.product.sku.event.SkuSelectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateGroupOrderGoodsInfo", com.braberel.activity.business.product.sku.GroupOrderGoodsInfo.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.braberel.activity.business.OnlineShoppingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataUpdateEvent", com.braberel.activity.business.UpdateRedPacketEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.belvabex.xflc.order.OrderAddStudentActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataSynEvent", com.belvabex.common.activity.CropImageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.braberel.activity.server.give.GiveOthersConfirmActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventInvoice", com.belvabex.common.event.EventUtils.InvoiceEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.belvabex.meet.MeetHistoryFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshData", com.belvabex.meet.MeetEvent.RefreshData.class, ThreadMode.MAIN),
        }));

        // Two different event types reach two differently named methods here, so there is no
        // overload to tell apart; each is resolved by its own name.
        putIndex(new SimpleSubscriberInfo(com.braberel.activity.server.SSWebView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("exchangeEvent", com.hx.communityforhkyn.model.event.ExchangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSelectAddress", com.belvabex.common.event.SelectReceiverAddressEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.braberel.activity.neighbour.WriteRoomActivity1.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshData", com.belvabex.neighbours.main.event.WorkRoomOpenSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.braberel.activity.server.headhunter.JobConnecterEditActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("dataChange", com.belvabex.common.event.StringListSelectEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.belvabex.xflc.main.scan.QRCodeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onResultPageCallback", com.belvabex.xflc.main.scan.QRCodeEvent.QRCodeResultPage.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.belvabex.discover.DiscoverFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("changeAddressSuccess", com.belvabex.common.event.EventUtils.ChangeUserOrgAddress.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.belvabex.home.VoteListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataSynEvent", com.belvabex.neighbours.main.event.NeighbourListActionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDataSynEvent", com.belvabex.neighbours.main.event.CommentEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.braberel.fragment.MyOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataEvent", com.belvabex.common.event.EventUtils.MyOrderDetailEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.braberel.activity.location.MineAddressActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataSynEvent", com.belvabex.common.event.EventUtils.EditMyReceiverAddressEvent.class, ThreadMode.MAIN),
        }));

        // updateSuccess runs on the main thread, but onEventMainThread has no mode and uses
        // POSTING. The two handlers in this class can therefore run on different threads.
        putIndex(new SimpleSubscriberInfo(com.braberel.activity.login.WelcomeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateSuccess", com.belvabex.common.utils.RouterInitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.belvabex.common.entity.EventModel.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.belvabex.invoice.InvoiceInfoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateInvoice", com.belvabex.common.event.EventUtils.InvoiceEventEdit.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.braberel.activity.location.MineOrderAddressActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataSynEvent", com.belvabex.common.event.EventUtils.EditMyReceiverAddressEvent.class, ThreadMode.MAIN),
        }));

        // Three separate event classes drive three update methods. Each condition change is posted
        // as its own event type, and that type is what selects the method.
        putIndex(new SimpleSubscriberInfo(com.belvabex.meet.MeetRoomSearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updatePalce", com.belvabex.meet.MeetConditionEvent.PlaceCondition.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateCount", com.belvabex.meet.MeetConditionEvent.CountCondition.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateDate", com.belvabex.meet.MeetConditionEvent.DateCondition.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.braberel.activity.server.submitOrder.OrderConfirmActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventSelectAddress", com.belvabex.common.event.SelectReceiverAddressEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.braberel.activity.server.webview.PaymentWebviewHelp.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataSynEvent", com.belvabex.common.event.EventUtils.CommunityInfoEntity.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.braberel.activity.neighbour.MyWorkRoomActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataSynEvent", com.belvabex.neighbours.main.event.NeighbourListActionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("publishSuccess", com.belvabex.neighbours.main.event.NeighbourPublishEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.belvabex.xflc.main.scan.QRCodeBaseResultActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onResultPageCallback", com.belvabex.xflc.main.scan.QRCodeEvent.QRCodeResultPage.class, ThreadMode.MAIN),
        }));

        // Several handler methods sit in this activity, and handleRefresh with the same event type
        // is also listed for ProductDetailVideoFragment, so one RefreshProductDetailEvent reaches
        // both when both are registered.
        putIndex(new SimpleSubscriberInfo(com.braberel.activity.business.product.sku.SkuProductDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleRefresh", com.braberel.activity.business.product.sku.RefreshProductDetailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleRefreshShoppingCartNum", com.braberel.activity.business.product.sku.event.RefreshDataEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("openBucket", com.braberel.activity.business.product.sku.event.OpenBucketEvent.class, ThreadMode.MAIN),
        }));

        // No thread mode is given, so onDataSynEvent runs on the posting thread, unlike most
        // onDataSynEvent handlers in this index, which use MAIN.
        putIndex(new SimpleSubscriberInfo(com.belvabex.xflc.order.ChooseStudentActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataSynEvent", com.belvabex.xflc.order.event.OrderSelectMemberEvent.class),
        }));

        // This class mixes modes: onDataSynEvent uses MAIN, while shopCartFinish uses the default
        // POSTING.
        putIndex(new SimpleSubscriberInfo(com.belvabex.service.ServiceFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataSynEvent", com.belvabex.common.event.EventUtils.ChangeUserOrgAddress.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("shopCartFinish", com.belvabex.common.event.ShopCartEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.braberel.activity.business.ProductConfirmActivityNew.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("chooseSelfAddress", com.braberel.activity.business.ProductSelfAddressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updatePayTypeChecked", com.braberel.activity.business.paytype.PayTypeChecked.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateRedPacketInfo", com.braberel.activity.business.redpacket.RedPacketEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSelectAddress", com.belvabex.common.event.SelectReceiverAddressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventInvoice", com.belvabex.common.event.EventUtils.InvoiceEvent.class, ThreadMode.MAIN),
        }));

        // Four onMessageEvent overloads handle four event types. Adding a fifth event type needs
        // both a new overload in the fragment and a new line here.
        putIndex(new SimpleSubscriberInfo(com.belvabex.xflc.voice.AssistantOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", com.belvabex.xflc.voice.event.ShowReportItemEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageEvent", com.belvabex.xflc.voice.event.ChooseImageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageEvent", com.belvabex.xflc.voice.event.SpeechDoneEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageEvent", com.belvabex.xflc.voice.event.CommitEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys on the class that the entry reports for itself. HashMap.put replaces any earlier value,
     * so if a class were listed twice, only the later entry would remain and no error would be
     * raised.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this with a class it is examining while registering a subscriber, and may
     * call it again for superclasses because the entries above are built with the superclass check
     * turned on.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // The call only reads the map, which is never written after class initialization.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // A non-null result is returned as is, and EventBus builds the handler list from it.
        if (info != null) {
            return info;
        } else {
            // Null means the class is not listed in this index; EventBus then falls back to
            // finding that class's handlers by reflection.
            return null;
        }
    }
}
