/*
 * Opens the SQLite database mobile_trader.db at schema version 3 and defines its single
 * transaction_log table. The framework runs onCreate when the file has no schema yet and onUpgrade
 * when the stored version is older, and both run the same CREATE statement, so the two copies must
 * be kept identical.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class TradeDatabaseHelper extends SQLiteOpenHelper
{
    public TradeDatabaseHelper( Context context )
    {
        // The null cursor factory selects the default cursors, and raising the 3 is what makes
        // existing installs go through onUpgrade.
        super( context, "mobile_trader.db", null, 3 );
    }

    @Override
    public final void onCreate( SQLiteDatabase database )
    {
        database.execSQL(
                "CREATE TABLE transaction_log (ID TEXT PRIMARY KEY, REF TEXT, CONTRACT TEXT , ACCOUNT TEXT, BUYSELL TEXT, REQ_RATE REAL, STATUS INTEGER, STATUS_MSG TEXT, MSG_CODE INTEGER, MSG TEXT, REMARK_CODE INTEGER, TYPE INTEGER, AMOUNT INTEGER, CREATE_DATE TEXT, LAST_UPDATE TEXT, TRADE_DATE TEXT, I_STATUS_MSG INTEGER, S_MSG_CODE TEXT, ORDER_REF TEXT, LIQ_REF TEXT, L_REF TEXT, S_REF TEXT, REPLY TEXT, LIQ_METHOD TEXT, MSG_1 TEXT, IS_DEMO INT);" );
    }

    @Override
    public final void onUpgrade( final SQLiteDatabase database, int oldVersion,
            int newVersion )
    {
        // Upgrading discards every stored row, because the table is dropped and rebuilt empty
        // whatever oldVersion and newVersion are.
        database.execSQL( "DROP TABLE transaction_log;" );
        database.execSQL(
                "CREATE TABLE transaction_log (ID TEXT PRIMARY KEY, REF TEXT, CONTRACT TEXT , ACCOUNT TEXT, BUYSELL TEXT, REQ_RATE REAL, STATUS INTEGER, STATUS_MSG TEXT, MSG_CODE INTEGER, MSG TEXT, REMARK_CODE INTEGER, TYPE INTEGER, AMOUNT INTEGER, CREATE_DATE TEXT, LAST_UPDATE TEXT, TRADE_DATE TEXT, I_STATUS_MSG INTEGER, S_MSG_CODE TEXT, ORDER_REF TEXT, LIQ_REF TEXT, L_REF TEXT, S_REF TEXT, REPLY TEXT, LIQ_METHOD TEXT, MSG_1 TEXT, IS_DEMO INT);" );
    }
}
