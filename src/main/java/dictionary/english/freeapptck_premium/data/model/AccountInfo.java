/*
 * Plain holder for the ads settings row. id and planType are fixed at construction, while the two
 * ad flags can be changed afterwards through their setters.
 */
package dictionary.english.freeapptck_premium.data.model;

/**
 * The ads settings row (table ads): plan type (open_app), remove-ads flag (open_video) and
 * disable-ads flag (open_banner_footer).
 */
public class AccountInfo {
    private int id;
    private int planType;
    /**
     * All three values are kept as the int columns hold them, with no range check.
     */
    private int removeAdsFlag;
    private int disableAdsFlag;

    public AccountInfo(int id, int planType, int removeAdsFlag, int disableAdsFlag) {
        this.id = id;
        this.planType = planType;
        this.removeAdsFlag = removeAdsFlag;
        this.disableAdsFlag = disableAdsFlag;
    }

    public int getId() {
        return id;
    }

    public int getPlanType() {
        return planType;
    }

    public int getRemoveAdsFlag() {
        return removeAdsFlag;
    }

    /**
     * Changes only this object; nothing here writes the value back to the table.
     */
    public void setRemoveAdsFlag(int removeAdsFlag) {
        this.removeAdsFlag = removeAdsFlag;
    }

    public int getDisableAdsFlag() {
        return disableAdsFlag;
    }

    public void setDisableAdsFlag(int disableAdsFlag) {
        this.disableAdsFlag = disableAdsFlag;
    }
}
