package com.obtarel.baselibrary;

/**
 * The token the H5 login page hands over: {tokenName, tokenValue}. A Java bean, parsed by fastjson and
 * read both as bean.tokenName and bean.getTokenName().
 */
public class TokenInfoBean {
    private String tokenName;
    private String tokenValue;

    public String getTokenName() {
        return tokenName;
    }

    public void setTokenName(String tokenName) {
        this.tokenName = tokenName;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }
}
