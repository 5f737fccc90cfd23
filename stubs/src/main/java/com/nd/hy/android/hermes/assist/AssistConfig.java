// Stand-in for the hermes assist library's app configuration (project, package, feature switches).
package com.nd.hy.android.hermes.assist;

public class AssistConfig {
    private static final AssistConfig instance = new AssistConfig();
    private int projectId;
    private int packageId;

    public static AssistConfig getInstance() {
        return instance;
    }

    public long getUserId() {
        return AssistModule.INSTANCE.getUserState() == null ? 0 : AssistModule.INSTANCE.getUserState().getUserId();
    }

    public long getServerTime() {
        return System.currentTimeMillis() + AssistContext.getInstance().getServerTimeDiff();
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    // the app configures no area lock, location skip or hidden lessons; books and shop are on
    public boolean isAreaLocked() {
        return false;
    }

    public boolean isLocationSkipped() {
        return false;
    }

    public boolean isLessonHidden() {
        return false;
    }

    public boolean isBookEnabled() {
        return true;
    }

    public boolean isShopEnabled() {
        return true;
    }
}
