/*
 * Holds an application update result as plain data: an int code plus a nested InfoBean carrying
 * apkName, appName, appSha1, an int newVersioncode, a String outVersioncode and updateText. Every
 * member is a field with a getter and setter and no checks, so any value, including null for
 * updateInfo or the strings, is stored and returned as it is.
 */
package com.talrovel.bcore.bean;

public class AppUpdateData {

    private int code;
    private InfoBean updateInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public InfoBean getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(InfoBean updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * Prints only code. The nested InfoBean in updateInfo is not included, so a logged
     * AppUpdateData shows nothing of it.
     */
    @Override
    public String toString() {
        return "AppUpdateData{" +
                "code=" + code +
                '}';
    }

    /**
     * Static nested, so an InfoBean can be created without an enclosing AppUpdateData and attached
     * later through setUpdateInfo.
     */
    public static class InfoBean {

        private String apkName;
        private String appName;
        private String appSha1;
        private int newVersioncode;
        private String outVersioncode;
        private String updateText;

        public int getNewVersioncode() {
            return newVersioncode;
        }

        public void setNewVersioncode(int newVersioncode) {
            this.newVersioncode = newVersioncode;
        }

        public String getApkName() {
            return apkName;
        }

        public void setApkName(String apkName) {
            this.apkName = apkName;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAppSha1() {
            return appSha1;
        }

        public void setAppSha1(String appSha1) {
            this.appSha1 = appSha1;
        }

        public String getUpdateText() {
            return updateText;
        }

        public void setUpdateText(String updateText) {
            this.updateText = updateText;
        }

        public String getOutVersioncode() {
            return outVersioncode;
        }

        public void setOutVersioncode(String outVersioncode) {
            this.outVersioncode = outVersioncode;
        }

        /**
         * Leaves out outVersioncode and updateText, so the version appears here only as the int
         * newVersioncode.
         */
        @Override
        public String toString() {
            return "InfoBean{" +
                    "apkName='" + apkName + '\'' +
                    ", appName='" + appName + '\'' +
                    ", appSha1='" + appSha1 + '\'' +
                    ", newVersioncode=" + newVersioncode +
                    '}';
        }
    }
}
