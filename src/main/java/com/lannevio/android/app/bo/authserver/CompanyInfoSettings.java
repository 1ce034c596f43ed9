/*
 * Holds a company's connection and trading settings: endpoint lists for servers, web, mobile
 * service and price agent with demo variants, key and IV strings, report group codes and ids, lot
 * size and slippage defaults, and type strings. It only stores values; no method parses, checks or
 * combines them, so the meaning of each string is left to its callers. List getters return the
 * stored list itself, so a caller that changes it changes this object too.
 */
package com.lannevio.android.app.bo.authserver;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CompanyInfoSettings {
    /**
     * Int fields default to 0 when never set, so a caller cannot tell an unset default lot size or
     * slippage from an explicit 0.
     */
    int defaultLotSize;
    int defaultSlippage;
    String depositType;
    /**
     * Kept as a plain string; no method here maps it to a cipher, and the httpKey, iv and secret
     * strings below are likewise stored exactly as given.
     */
    String encryptionMethod;
    /**
     * Production and demo endpoint lists are separate fields, so choosing between them is up to
     * the caller; any list may be null or empty.
     */
    List<String> fxServerConnection;
    List<String> fxServerConnectionDemo;
    List<String> fxServerWebConnection;
    List<String> fxServerWebConnectionDemo;
    String httpKey;
    String iv;
    /**
     * Stored as an int with no range check, so a negative or very large value passes through
     * unchanged.
     */
    int lotSizeDecimalPlace;
    List<String> mobileServiceConnection;
    List<String> priceAgentConnection;
    String priceAgentSecretKey;
    List<String> priceAgentWebConnection;
    /**
     * Demo and production report groups each keep a code string and an int id that are set
     * independently, so one can be present without the other.
     */
    String reportGroupDemoCode;
    int reportGroupDemoId;
    String reportGroupProductionCode;
    int reportGroupProductionId;
    String secret;
    String tradeKey;
    String type;
    String withdrawalType;

    public int getDefaultLotSize() {
        return this.defaultLotSize;
    }

    public int getDefaultSlippage() {
        return this.defaultSlippage;
    }

    public String getDepositType() {
        return this.depositType;
    }

    public String getEncryptionMethod() {
        return this.encryptionMethod;
    }

    /**
     * Returns the stored list reference, not a copy; for example, adding an entry to the returned
     * list makes it appear in every later call too.
     */
    public List<String> getFxServerConnection() {
        return this.fxServerConnection;
    }

    public List<String> getFxServerConnectionDemo() {
        return this.fxServerConnectionDemo;
    }

    public List<String> getFxServerWebConnection() {
        return this.fxServerWebConnection;
    }

    public List<String> getFxServerWebConnectionDemo() {
        return this.fxServerWebConnectionDemo;
    }

    public String getHttpKey() {
        return this.httpKey;
    }

    public String getIv() {
        return this.iv;
    }

    public int getLotSizeDecimalPlace() {
        return this.lotSizeDecimalPlace;
    }

    public List<String> getMobileServiceConnection() {
        return this.mobileServiceConnection;
    }

    public List<String> getPriceAgentConnection() {
        return this.priceAgentConnection;
    }

    public String getPriceAgentSecretKey() {
        return this.priceAgentSecretKey;
    }

    public List<String> getPriceAgentWebConnection() {
        return this.priceAgentWebConnection;
    }

    public String getReportGroupDemoCode() {
        return this.reportGroupDemoCode;
    }

    public int getReportGroupDemoId() {
        return this.reportGroupDemoId;
    }

    public String getReportGroupProductionCode() {
        return this.reportGroupProductionCode;
    }

    public int getReportGroupProductionId() {
        return this.reportGroupProductionId;
    }

    public String getSecret() {
        return this.secret;
    }

    public String getTradeKey() {
        return this.tradeKey;
    }

    public String getType() {
        return this.type;
    }

    public String getWithdrawalType() {
        return this.withdrawalType;
    }

    public void setDefaultLotSize(int defaultLotSize) {
        this.defaultLotSize = defaultLotSize;
    }

    public void setDefaultSlippage(int defaultSlippage) {
        this.defaultSlippage = defaultSlippage;
    }

    public void setDepositType(String depositType) {
        this.depositType = depositType;
    }

    public void setEncryptionMethod(String encryptionMethod) {
        this.encryptionMethod = encryptionMethod;
    }

    /**
     * Stores the given list as is, so later changes the caller makes to that same list are seen
     * through this object.
     */
    public void setFxServerConnection(List<String> fxServerConnection) {
        this.fxServerConnection = fxServerConnection;
    }

    public void setFxServerConnectionDemo(List<String> fxServerConnectionDemo) {
        this.fxServerConnectionDemo = fxServerConnectionDemo;
    }

    public void setFxServerWebConnection(List<String> fxServerWebConnection) {
        this.fxServerWebConnection = fxServerWebConnection;
    }

    public void setFxServerWebConnectionDemo(List<String> fxServerWebConnectionDemo) {
        this.fxServerWebConnectionDemo = fxServerWebConnectionDemo;
    }

    public void setHttpKey(String httpKey) {
        this.httpKey = httpKey;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public void setLotSizeDecimalPlace(int lotSizeDecimalPlace) {
        this.lotSizeDecimalPlace = lotSizeDecimalPlace;
    }

    public void setMobileServiceConnection(List<String> mobileServiceConnection) {
        this.mobileServiceConnection = mobileServiceConnection;
    }

    public void setPriceAgentConnection(List<String> priceAgentConnection) {
        this.priceAgentConnection = priceAgentConnection;
    }

    public void setPriceAgentSecretKey(String priceAgentSecretKey) {
        this.priceAgentSecretKey = priceAgentSecretKey;
    }

    public void setPriceAgentWebConnection(List<String> priceAgentWebConnection) {
        this.priceAgentWebConnection = priceAgentWebConnection;
    }

    public void setReportGroupDemoCode(String reportGroupDemoCode) {
        this.reportGroupDemoCode = reportGroupDemoCode;
    }

    public void setReportGroupDemoId(int reportGroupDemoId) {
        this.reportGroupDemoId = reportGroupDemoId;
    }

    public void setReportGroupProductionCode(String reportGroupProductionCode) {
        this.reportGroupProductionCode = reportGroupProductionCode;
    }

    public void setReportGroupProductionId(int reportGroupProductionId) {
        this.reportGroupProductionId = reportGroupProductionId;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setTradeKey(String tradeKey) {
        this.tradeKey = tradeKey;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWithdrawalType(String withdrawalType) {
        this.withdrawalType = withdrawalType;
    }
}
