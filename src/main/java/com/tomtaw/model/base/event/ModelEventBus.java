package com.tomtaw.model.base.event;

import org.greenrobot.eventbus.EventBus;

/** Posts the model's events on the app's one bus, the one the screens register on. */
public class ModelEventBus {
    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
