/*
 * Holds one withdrawal request as final strings, with the amount normalised to two decimals at
 * construction; toString lists every field.
 */
package model;

import app.chart.ChartUtils;

import java.util.HashMap;

/**
 * 提款历史中的单条提款记录。
 * A history record of a single withdrawal request.
 */
public final class WithdrawalHistoryRecord
{
	/** 账号. */
	public final String accountNumber;

	/** 参考号. */
	public final String ref;
	
	/** 银行名称. */
	public final String bankName;
	
	/** 银行帐号. */
	public final String bankAccount;
	
	/** 提款金额（两位小数）. */
	public final String amount;

	/** 状态. */
	public final String status;

	/** 申请日期. */
	public final String requestDate;
	
	/** 更新日期. */
	public final String updateDate;
	
	/**
	 * These fields and cache below are static, so they are shared by every instance rather than
	 * held per record.
	 */
	public static String lastAccountNumber = "";
	public static String lastBankName = "";
	public static String lastValue = "";
	public static String lastStatus = "";
	public static String lastRef = "";
	
	public static final HashMap<String,String> cache = new HashMap<String,String>();

	@Override
	public final String toString()
	{
		return ChartUtils.appendPair(new StringBuilder("WithDrawalHistoryRecord [sAccountNumber=").append(accountNumber).append(", sRef=").append(ref).append(", sBankName=").append(bankName).append(", sBankAccount=").append(bankAccount).append(", sAmount=").append(amount).append(", sStatus=").append(status).append(", sRequestDate=").append(requestDate).append(", sUpdateDate="), updateDate, "]");
	}
	
	public WithdrawalHistoryRecord(String accountNumber,String ref,String bankName,String bankAccount,String value,String status,String requestDate,String updateDate)
	{
		this.accountNumber = accountNumber;
		this.ref = ref;
		this.bankName = bankName;
		this.bankAccount = bankAccount;
		// E.g. "1234.5" becomes "1234.50". A null or non-numeric value throws from Double.valueOf,
		// and String.format uses the default locale, so the decimal separator may be a comma.
		this.amount = String.format("%.2f",Double.valueOf(value));
		this.status = status;
		this.requestDate = requestDate;
		this.updateDate = updateDate;
	}
}
