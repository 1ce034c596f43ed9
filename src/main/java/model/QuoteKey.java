package model;

/**
 * base and counterCode are final, so toKey stays stable for the object's lifetime.
 */
public final class QuoteKey
{
   public final String counterCode;   
   public final String base;

   public QuoteRate quote;   
   public String lastUpdate;   
   public String symbolId;
   public String counter;   
   public String amountText;

   public String description;

   public String date;
   public String time;
   public String status;

   public double high;
   public double low;
   public double bid;
   public double ask;
   
   /**
    * Example: base "A" and counter "B" give "A|B". A null code appears as "null".
    */
   public String toKey(){return new StringBuilder().append(base).append("|").append(counterCode).toString();}

   public QuoteKey(String currencyCode,String counterCode)
   {
      this.base = currencyCode;      
      this.counterCode = counterCode;    
   }
}
