package com.wellebex.winner.trade.model;

/**
 * What the client-info check (415) found about the customer: the kind of customer, whether the
 * basic information is complete (and what is missing), and which prompt the screens show.
 */
public class UserInfoData {

    /** "1" an institution, "0" a person. */
    private String userType = "0";
    /** "1" when the information is complete. */
    private String checkFlag = "0";
    /** The prompt to show: "" none, "5" missing information, "1" an expired id. */
    private String promptType = "";
    /** The id status the counter reported ("1": expired). */
    private String status = "";
    /** The missing items, one per line. */
    private String incompleteInfo = "";

    public String getUserType() {
        return userType;
    }

    public boolean isInstitution() {
        return "1".equals(userType);
    }

    public boolean isOrganType() {
        return isInstitution();
    }

    public boolean isOrganization() {
        return isInstitution();
    }

    public String getCheckFlag() {
        return checkFlag;
    }

    public String getFlag() {
        return checkFlag;
    }

    public String getIntegrationFlag() {
        return checkFlag;
    }

    public String getPromptType() {
        return promptType;
    }

    public String getTipType() {
        return promptType;
    }

    public String getStatus() {
        return status;
    }

    /** "1": go on with the business; "0": the customer must complete the information first. */
    public String getNextStep() {
        return "1".equals(checkFlag) ? "1" : "0";
    }

    public boolean isInfoIncomplete() {
        return incompleteInfo.length() > 0;
    }

    public String getIncompleteInfo() {
        return incompleteInfo;
    }

    /** Institutions are prompted to come to a branch even when their information is complete. */
    public boolean needsExtraPrompt() {
        return isInstitution();
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setCheckFlag(String checkFlag) {
        this.checkFlag = checkFlag;
    }

    public void setPromptType(String promptType) {
        this.promptType = promptType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIncompleteInfo(String incompleteInfo) {
        this.incompleteInfo = incompleteInfo;
    }
}
