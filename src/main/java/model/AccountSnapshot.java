/*
 * Holds an account's money figures and trading settings as public mutable fields that other code
 * reads and writes directly; Position.calculateProfit, for instance, takes multiplier from it.
 * Numeric fields start at 0, except scale and multiplier at 1 and precision, limitBid, limitAsk
 * and stopLoss at -1.
 */
package model;

/**
 * 帳戶的快照欄位。
 * Snapshot of the account's fields from the account reply; {@link #clone()} copies all of them except label, bidTotal and askTotal.
 */
public final class AccountSnapshot
{
   public String currency=null;
   public double balance=0;
   public double bidAmount=0;
   public double askAmount=0;
   public double lastAmount=0;
   public double high=0;
   public double low=0;   
   public double close=0;
   public double scale=1;
   public double change=0;
   public double spread=0;
   public boolean hedged=false;
   public int precision=-1;
   public double limitBid=-1;   
   public double limitAsk=-1;   
   public double stopLoss=-1;  
   public String groupCode=null;
   /**
    * Position.calculateProfit multiplies profit by this value and, when it is not 1, values profit
    * in USD instead of the account currency.
    */
   public double multiplier=1;
   public String label="";
   public boolean flagA=false;
   public boolean flagB=false;   
   public boolean flagC=false;   
   public double volume=0;
   public double turnover=0;
   public int count=0;
   public double bidTotal=0;
   public double askTotal=0;   
   public String accountId=null;
   public AccountSnapshot(){}
   /**
    * E.g. lastAmount 100, bidAmount 20 and askAmount 5 give 125.
    */
   public double getTotal(){return lastAmount+bidAmount+askAmount;}
   @Override
   public final Object clone()
   {
      // Builds a new instance field by field instead of calling Object.clone, so no Cloneable
      // check is involved; string fields end up shared with the source.
      AccountSnapshot copy = new AccountSnapshot();
      copy.accountId=this.accountId;
      copy.currency=this.currency;
      copy.balance=this.balance;
	  copy.bidAmount=this.bidAmount;
	  copy.askAmount=this.askAmount;	
	  copy.lastAmount=this.lastAmount;
	  copy.high=this.high;
	  copy.low=this.low;
	  copy.close=this.close;
	  copy.scale=this.scale;
	  copy.change=this.change;
      copy.precision=this.precision;
      copy.limitBid=this.limitBid;      
      copy.limitAsk=this.limitAsk;      
	  copy.stopLoss=this.stopLoss;	  
	  copy.groupCode=this.groupCode;	  	  
	  copy.multiplier=this.multiplier;
	  copy.flagA=this.flagA;	  	  	  
	  copy.flagB=this.flagB;	
	  copy.flagC=this.flagC;	
	  copy.spread=this.spread;	
	  copy.hedged=this.hedged;
	  copy.volume=this.volume;
	  copy.turnover=this.turnover;	
	  copy.count=this.count;
      return copy;
   }   
}
