package model;

/**
 * An order record as the server reports it: working, pending or open. Dates and times are kept as
 * the display text NumberUtils.formatDate/formatTime give.
 */
public class BaseRecord {
  public final int id;
  public String account;
  public String side;
  public String market;
  public QuoteRate quote;
  public double price;
  public double amount;
  public double executedAmount;
  public int stopLimit = -1;
  public int goodTill = -1;
  public int liquidationMethod = -1;
  public int ocoRef = -1;
  public String liquidationRef;
  public String liquidationRefPrefix;
  public String voucherRef;
  public double profitRate;
  public double cutRate;
  public String executedDate;
  public String executedTime;
  public String goodTillTime;
  public String amendedTime;

  public BaseRecord(int id) {
    this.id = id;
  }
}
