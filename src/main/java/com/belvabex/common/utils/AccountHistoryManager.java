package com.belvabex.common.utils;

import com.belvabex.common.entity.AccountHistoryBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The accounts saved on this device for switching, newest first, one entry a phone.
 */
public class AccountHistoryManager {
    private static final String ACCOUNTS = "accountHistory";
    private static final AccountHistoryManager instance = new AccountHistoryManager();

    public static AccountHistoryManager getInstance() {
        return instance;
    }

    /** Whether the account may be added: not where it is the account signed in now. */
    public boolean saveAccount(AccountHistoryBean bean) {
        return !bean.phone.equals(PreferenceUtils.getUserLoginPhone(AppUtils.context));
    }

    /** Keeps the account, once signed in, first in the list. */
    public void saveAccountFinal(AccountHistoryBean bean) {
        List<AccountHistoryBean> accounts = getAccounts();
        for (Iterator<AccountHistoryBean> it = accounts.iterator(); it.hasNext(); ) {
            if (it.next().phone.equals(bean.phone)) {
                it.remove();
            }
        }
        accounts.add(0, bean);
        PreferenceUtils.setPrefString(AppUtils.context, ACCOUNTS, new Gson().toJson(accounts));
    }

    public List<AccountHistoryBean> getAccounts() {
        String json = PreferenceUtils.getPrefString(AppUtils.context, ACCOUNTS, "");
        List<AccountHistoryBean> accounts = json.isEmpty() ? null
                : new Gson().<List<AccountHistoryBean>>fromJson(json, new TypeToken<List<AccountHistoryBean>>() {}.getType());
        return accounts == null ? new ArrayList<>() : accounts;
    }
}
