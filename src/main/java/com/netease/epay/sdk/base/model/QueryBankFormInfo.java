/*
 * Carries the bankForm string from the answer to a bank-form query.
 */
package com.netease.epay.sdk.base.model;

//银行签约表单
public class QueryBankFormInfo {
    public String bankForm;
}
