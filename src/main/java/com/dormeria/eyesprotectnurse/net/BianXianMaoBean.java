package com.dormeria.eyesprotectnurse.net;

/**
 * The ad API's answer for an ad material, as Gson reads it.
 */
public class BianXianMaoBean {

    private ReturnValueBean returnValue;

    public ReturnValueBean getReturnValue() {
        return returnValue;
    }

    public static class ReturnValueBean {
        private String imgUrl;
        private String redirectUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }
    }
}
