/*
 * Keeps the app's single SQLite database, holding three region tables, a shopping cart and a
 * browsing history, and offers static helpers that all reach it through the getInstance singleton.
 * Reads go through query and queryCount, which return or count a raw cursor. Writes go through
 * saveHistory, batchReplace and execBatch. The last two wrap their statements in a transaction and
 * close the shared connection afterwards. The cart helpers build on these: addToCart reads the
 * current quantity with query, adds to it and writes the row with batchReplace, and
 * insertCartItems splits comma lists into rows for that same method.
 */
package com.zalderel.hjk365.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalderel.hjk365.bean.GoodsDetailBean;

/**
 * @Title: 数据库帮助类（地区、购物车、浏览历史）
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared by every static helper. It is created on the first getInstance call and kept in this
     * static field from then on.
     */
    private static DatabaseHelper instance = null;

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored old version when it opens
     * an existing database. A fresh database runs onCreate only.
     */
    private static final int VERSION = 3;

    private DatabaseHelper(Context context) {
        super(context, "hjk365.db", null, VERSION);
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two helpers.
     * Only the context from the first call is handed to SQLiteOpenHelper; contexts from later
     * calls are ignored.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Runs when the database file is first created. The cart and history tables use product_id as
     * primary key, so each product has at most one row and a replace overwrites it. The region
     * tables use an autoincrement _ID with no unique column, so the same region can be stored
     * twice.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

//地区

        db.execSQL("CREATE TABLE IF NOT EXISTS T_PROVINCE (_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "REGION_ID TEXT, " +
                "LOCAL_NAME TEXT, " +
                "P_REGION_ID TEXT, " +
                "BK_ID TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS T_CITY (_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "REGION_ID TEXT, " +
                "LOCAL_NAME TEXT, " +
                "P_REGION_ID TEXT, " +
                "BK_ID TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS T_DISTRICT (_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "REGION_ID TEXT, " +
                "LOCAL_NAME TEXT, " +
                "P_REGION_ID TEXT, " +
                "BK_ID TEXT)");

        //购物车
        db.execSQL("CREATE TABLE IF NOT EXISTS t_hjk_shopping_car (" +
                "product_id VARCHAR(128), " +
                "good_id VARCHAR(128), " +
                "biku_id VARCHAR(128), " +
                "quantity TEXT, " +
                "PRIMARY KEY (product_id) " +
                ")");


        //我的 浏览历史记录表
        db.execSQL("CREATE TABLE IF NOT EXISTS t_hjk_user_history (" +
                "product_id VARCHAR(128), " +
                "good_id VARCHAR(128), " +
                "biku_id VARCHAR(128), " +
                "good_name TEXT," +
                "good_discription TEXT," +
                "good_pic TEXT," +
                "good_price VARCHAR(20)," +
                "good_mrkprice VARCHAR(20)," +
                "good_rebate VARCHAR(20)," +
                "create_time varchar(50), " +
                "PRIMARY KEY (product_id) " +
                ")");


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        try {
            db.beginTransaction();
            // Cases 1 and 2 fall through to the same block, so a database at either version gains
            // only the region tables. The cart and history tables are not created here. Any other
            // old version runs nothing and still commits.
            switch (oldVersion) {
                case 1:
                case 2:
                    //地区

                    db.execSQL("CREATE TABLE IF NOT EXISTS T_PROVINCE (_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "REGION_ID TEXT, " +
                            "LOCAL_NAME TEXT, " +
                            "P_REGION_ID TEXT, " +
                            "BK_ID TEXT)");

                    db.execSQL("CREATE TABLE IF NOT EXISTS T_CITY (_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "REGION_ID TEXT, " +
                            "LOCAL_NAME TEXT, " +
                            "P_REGION_ID TEXT, " +
                            "BK_ID TEXT)");

                    db.execSQL("CREATE TABLE IF NOT EXISTS T_DISTRICT (_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "REGION_ID TEXT, " +
                            "LOCAL_NAME TEXT, " +
                            "P_REGION_ID TEXT, " +
                            "BK_ID TEXT)");
            }
            // Reached only if every statement succeeded. After an exception, endTransaction runs
            // without this mark and rolls back the tables created so far.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * 通用查询方法
     *
     * @param context
     * @param sql
     * @return Cursor
     */
    public static Cursor query(Context context, String sql, String[] selectionArgs) {
        Cursor cursor = null;
        // The cursor is returned open and the caller must close it. Null comes back only when the
        // helper yields no database.
        SQLiteDatabase db = getInstance(context).getReadableDatabase();
        if (db != null) {
            cursor = db.rawQuery(sql, selectionArgs);
        }
        return cursor;
    }

    /**
     * 查询记录数
     *
     * @param context
     * @param sql
     * @return 记录数
     */
    public static int queryCount(Context context, String sql, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = getInstance(context).getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery(sql, selectionArgs);
            // getCount counts the rows the query returns. With a query such as select count(*) the
            // result is therefore always 1, whatever the table holds.
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * @param context
     * @param querySql   查询语句
     * @param insertSql  插入语句
     * @param queryArgs  查询参数
     * @param insertArgs 插入参数
     * @param updateArgs 修改参数
     * @return
     */
    public static boolean saveHistory(Context context, String querySql, String insertSql, String[] queryArgs, String[] insertArgs, String[] updateArgs) {
        // Inserts with insertArgs when querySql finds no row, otherwise updates with updateArgs.
        // updateArgs must hold six values in this order: create_time, good_name, good_price,
        // good_mrkprice, good_rebate, product_id. Returns true only for an insert, so an update
        // still returns false.
        boolean isSuccess = false;
        SQLiteDatabase db = DatabaseHelper.getInstance(
                context).getReadableDatabase();
        if (db != null) {
            try {//浏览历史记录
                // queryCount takes its database from the same singleton, so the lookup and the
                // write below go through one connection.
                int count = queryCount(context, querySql, queryArgs);
                if (count <= 0) {//不存在时 插入数据
                    db.execSQL(insertSql,
                            insertArgs);
                    // Set only after execSQL returns, so a failed insert still yields false.
                    isSuccess = true;
                } else {//存在 修改时间
                    String updateSql = "update t_hjk_user_history set create_time = ?,good_name=?,good_price=?,good_mrkprice=?,good_rebate=?  where  product_id = ?";
                    db.execSQL(updateSql,
                            updateArgs);
                }
            } catch (Exception e) {
                // Errors from either statement are only printed, and the caller gets false.
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * 使用SQLiteOpenHelper的方式进行插入操作，记录存在则覆盖，不存在则插入
     *
     * @param context
     * @param tableName
     * @param cvs
     * @return
     */
    public static boolean batchReplace(Context context, String tableName,
                                       ContentValues[] cvs) {
        boolean result = false;
        SQLiteDatabase db = DatabaseHelper.getInstance(context)
                .getReadableDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                // replace runs INSERT OR REPLACE. In t_hjk_shopping_car, a row whose product_id
                // already exists is deleted and written again from cv, so any column missing from
                // cv is not kept.
                for (ContentValues cv : cvs) {
                    db.replace(tableName, null, cv);
                }
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                // The shared connection is closed after each batch. Later helper calls reopen it
                // through getReadableDatabase.
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
        return result;
    }

    /**
     * 数据库通用事务处理方法
     *
     * @param context
     * @param sql
     * @param params
     * @return
     */
    public static boolean execBatch(Context context, String sql, String[] params) {
        boolean result = false;
        SQLiteDatabase db = DatabaseHelper.getInstance(
                context).getReadableDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                // With null params the statement runs once with no bound values. Otherwise it runs
                // once per element, each bound to a single placeholder. Example: "delete from
                // t_hjk_shopping_car where product_id = ?" with {"a","b"} deletes two rows in one
                // transaction. An empty array runs nothing and returns true.
                if (params == null) {
                    db.execSQL(sql, new String[]{});
                } else {
                    for (String param : params) {
                        db.execSQL(sql, new String[]{param});
                    }
                }
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                // endTransaction below then rolls back every statement already run in this batch.
                result = false;
            } finally {
                db.endTransaction();
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
        return result;
    }

    /**
     * 取得购物车商品总数
     *
     * @param context
     * @return
     */
    public static int getCartCount(Context context) {
        int count = 0;
        Cursor cursor = null;
        try {
            // An aggregate without GROUP BY always returns exactly one row, so moveToFirst has a
            // row to land on even when the cart is empty.
            String sql = "select sum(quantity) from t_hjk_shopping_car";
            cursor = query(context, sql, null);
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 加入购物车
     *
     * @param context
     * @param product 要加入购物车的商品
     * @param num     数量
     * @return 是否成功
     */
    public static boolean addToCart(Context context, GoodsDetailBean product, String num) {
        boolean result = false;
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        if (db != null) {
            Cursor cursor = null;
            int quantity = 0;
            try {
                String sql = "select quantity from t_hjk_shopping_car where product_id = ?";
                cursor = query(context, sql, new String[]{product.getProduct_id()});
                if (cursor != null) {
                    cursor.moveToFirst();
                    // When no row matches, reading the empty cursor throws. The catch below
                    // swallows it and quantity stays 0, so a new product starts from num.
                    quantity = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // The connection is closed here, before the write. batchReplace obtains it again
                // from the helper.
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
            ContentValues[] cvs = new ContentValues[1];
            ContentValues cv = new ContentValues();
            cv.put("product_id", product.getProduct_id());
            cv.put("good_id", product.getGoods_id());
            cv.put("biku_id", product.getBiku_id());
            // num must parse as an integer, and this line is outside the try, so a non-numeric
            // value throws to the caller. The total is capped: 95 already in the cart plus "10"
            // gives 105, which is stored as 99.
            quantity += Integer.parseInt(num);
            cv.put("quantity", quantity > 99 ? 99 : quantity);
            cvs[0] = cv;
            result = batchReplace(context, "t_hjk_shopping_car", cvs);
        }
        return result;
    }


    /***
     *  数据组装
     * @param context
     * @param productIds 商品id集合
     * @param goodsIds   商品id集合
     * @param bikuIds    基库id集合
     * @param quantities 数量集合
     * @return    是否成功插入
     */
    public static boolean insertCartItems(Context context, String productIds, String goodsIds, String bikuIds, String quantities) {

        boolean result = false;

        // String.split drops trailing empty strings, so "1,2," yields two ids. All four lists must
        // split to the same count or nothing is written.
        String[] pids = productIds.split(",");
        String[] gids = goodsIds.split(",");
        String[] bids = bikuIds.split(",");
        String[] nums = quantities.split(",");

        int pidlength = pids.length;
        int gidlength = gids.length;
        int bidlength = bids.length;
        int numlength = nums.length;

        // Rows are matched by position. Example: "p1,p2", "g1,g2", "b1,b2" and "3,1" build two
        // rows, p1/g1/b1 with quantity 3 and p2/g2/b2 with quantity 1.
        if (pidlength == gidlength && pidlength == bidlength && pidlength == numlength) {

            ContentValues[] cvs = new ContentValues[pidlength];

            for (int i = 0; i < pidlength; i++) {

                ContentValues row = new ContentValues();
                row.put("product_id", pids[i]);
                row.put("good_id", gids[i]);
                row.put("biku_id", bids[i]);
                // Quantity is put as the raw string, where addToCart puts an int. Each row
                // replaces any cart row with the same product_id, so quantities are set rather
                // than added.
                row.put("quantity", nums[i]);

                cvs[i] = row;

            }

            result = batchReplace(context, "t_hjk_shopping_car", cvs);

        } else {
            // On a length mismatch only an error is logged, and the method returns false without
            // writing.
            DebugLog.logError("MySQLiteUtils", "数据异常");
        }


        return result;

    }
}
