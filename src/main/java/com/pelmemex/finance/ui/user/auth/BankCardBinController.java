/*
 * Identifies a card's bank and card type from its number by matching it against regex patterns in
 * cached bank data, then posts the outcome as a BankCardEvent on the default EventBus. Each call
 * posts exactly one event. An empty number posts an empty event at once on the calling thread.
 * Otherwise the search runs on executor 0, and an empty event is posted if the cache, its bank
 * list or every pattern list yields no match.
 */
package com.pelmemex.finance.ui.user.auth;

import android.text.TextUtils;

import com.pelmemex.finance.core.config.CacheManager;
import com.pelmemex.finance.core.api.model.BankCardInfoList;
import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.utils.executor.TaskExecutorFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class BankCardBinController {

    private static final String TAG = BankCardBinController.class.getSimpleName();

    public static void queryInfoByNum(final String cardNum) {
        if (TextUtils.isEmpty(cardNum)) {
            postData(MessageEvent.BankCardEvent.emptyInstance());
            return;
        }
        TaskExecutorFactory.getExecutor(0).execute(new Runnable() {
            @Override
            public void run() {
                MessageEvent.BankCardEvent event = MessageEvent.BankCardEvent.emptyInstance();
                BankCardInfoList bankCardInfoList = (BankCardInfoList) CacheManager.forType(2).read();
                if (bankCardInfoList == null) {
                    postData(event);
                    return;
                }
                ArrayList<BankCardInfoList.BankCardInfo> bankCardInfos = bankCardInfoList.bankList;
                if (bankCardInfos == null) {
                    postData(event);
                    return;
                }
                // The break leaves only the pattern loop, so the bank loop keeps going. If several
                // banks match, the last one matched in list order fills the event.
                for (BankCardInfoList.BankCardInfo bankCardInfo : bankCardInfos) {
                    ArrayList<BankCardInfoList.BankPatter> patters = bankCardInfo.patterns;
                    if (patters == null) {
                        continue;
                    }
                    for (BankCardInfoList.BankPatter bankPatter : patters) {
                        // String.matches needs the whole card number to match the regex, not just
                        // a prefix.
                        if (cardNum.matches(bankPatter.reg)) {
                            event.bankCode = bankCardInfo.bankCode;
                            event.bankName = bankCardInfo.bankName;
                            event.cardNum = cardNum;
                            event.cardType = bankPatter.cardType;
                            break;
                        }
                    }
                }
                postData(event);
            }
        });
    }

    private static void postData(final MessageEvent.BankCardEvent event) {
        EventBus.getDefault().post(event);
    }

}
