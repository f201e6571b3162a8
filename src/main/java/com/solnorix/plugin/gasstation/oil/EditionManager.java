/*
 * Keeps the logged-in user's oil-card account, a has-cards flag and the chosen edition in one
 * process-wide instance. requestEditionMode builds a balance task, and that task's callbacks
 * update this state and report the mode; an error or failure reports whichever mode is already
 * held. The mode, account and card-flag accessors and setEditionMode check login first and give
 * NONE, null or false once the user is logged out; getOilCardType skips that check.
 */
package com.solnorix.plugin.gasstation.oil;

import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.plugin.gasstation.osgi.OsgiManager;
import com.solnorix.utils.collections.CollectionUtils;

public class EditionManager {
    private static EditionManager INSTANCE = new EditionManager();

    private boolean hasOilCards = false;
    private EditionMode editionMode = EditionMode.NONE;
    private OilCardAccountBean oilCardAccount;

    public static EditionManager getInstance() {
        return INSTANCE;
    }

    public interface EditionCallback {
        void onResult(EditionMode editionMode);
    }

    /**
     * When logged out, it clears state, reports NONE synchronously and returns null instead of a
     * task.
     */
    public OilCardAccountTask requestEditionMode(final EditionCallback callback) {
        if (!OsgiManager.getInstance().isLoggedIn()) {
            reset();
            callback.onResult(EditionMode.NONE);
            return null;
        }

        return new OilCardAccountTask(null) {
            @Override
            public void onError(WlqqTaskResult.Status status, String errorMessage) {
                notifyResult();
            }

            @Override
            public void onFailed(String code, String message) {
                notifyResult();
            }

            @Override
            public void onSucceed(OilCardAccountBean oilCardAccount) {
                super.onSucceed(oilCardAccount);
                EditionManager.this.oilCardAccount = oilCardAccount;
                hasOilCards = EditionManager.this.oilCardAccount != null &&
                        !CollectionUtils.isEmpty(oilCardAccount.oilCardList);

                // An account with no cards always resolves to personal.
                if (!hasOilCards) {
                    editionMode = EditionMode.PERSONA;
                    notifyResult();
                    return;
                }

                // A mode that is already chosen is kept; only an unresolved mode is derived,
                // becoming enterprise when the account's first entry was enterprise and personal
                // otherwise.
                if (editionMode == null || editionMode == EditionMode.NONE) {
                    editionMode = oilCardAccount.isFirstEnterpriseModel() ? EditionMode.ENTERPRISE : EditionMode.PERSONA;
                }
                notifyResult();
            }

            private void notifyResult() {
                callback.onResult(editionMode);
            }
        };
    }

    /**
     * A null argument keeps the current mode, and anything other than ENTERPRISE, NONE included,
     * is stored as PERSONA; for example, null with a current NONE gives PERSONA.
     */
    public void setEditionMode(EditionMode editionMode) {
        if (!OsgiManager.getInstance().isLoggedIn()) {
            reset();
        } else {
            if (editionMode == null) {
                editionMode = this.editionMode;
            }
            this.editionMode = EditionUtils.isEnterprise(editionMode) ?
                    EditionMode.ENTERPRISE : EditionMode.PERSONA;
        }
    }

    public boolean hasOilCardAccount() {
        if (!OsgiManager.getInstance().isLoggedIn()) {
            return false;
        }

        return hasOilCards;
    }

    public EditionMode getEditionMode() {
        if (!OsgiManager.getInstance().isLoggedIn()) {
            reset();
        }

        return editionMode;
    }

    public OilCardAccountBean getOilCardAccount() {
        if (!OsgiManager.getInstance().isLoggedIn()) {
            reset();
        }

        return oilCardAccount;
    }

    /**
     * Returns -1 when there is no account, no cards or a single null card, 2 for a single
     * enterprise card, and 1 for several cards or a single non-enterprise card.
     */
    public int getOilCardType() {
        if (oilCardAccount == null || CollectionUtils.isEmpty(oilCardAccount.oilCardList)) {
            return -1;
        }

        if (oilCardAccount.oilCardList.size() == 1) {
            OilCardBean card = oilCardAccount.oilCardList.get(0);
            if (card == null) {
                return -1;
            } else if (card.isEnterprise()) {
                return 2;
            }
        }
        return 1;
    }

    public void reset() {
        hasOilCards = false;
        editionMode = EditionMode.NONE;
        oilCardAccount = null;
    }
}
