package model;

/**
 * One closed buy and sell pair of the liquidation history. buyNo and sellNo are final, so toKey
 * stays stable for the object's lifetime.
 */
public final class ClosedPosition
{
   public final String sellNo;   
   public final String buyNo;

   public QuoteRate quote;   
   public String side;   
   public String executedDate;
   public String counter;   
   public String rate;

   public String sellPrice;

   public String buyPrice;
   public String buyDate;
   public String sellDate;

   public double profit;
   public double finance;
   public double quantity;
   public double commission;
   
   /**
    * Example: buyNo "A" and sellNo "B" give "A|B". A null number appears as "null".
    */
   public String toKey(){return new StringBuilder().append(buyNo).append("|").append(sellNo).toString();}

   public ClosedPosition(String buyNo,String sellNo)
   {
      this.buyNo = buyNo;      
      this.sellNo = sellNo;    
   }
}
