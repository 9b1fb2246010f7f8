/*
 * Creates and upgrades the SQLite schema for wallets, folders, records, attachments and the
 * per-kind record tables. The two-argument onUpdate builds every table for one schema version;
 * each create method picks its DDL by version and only logs an error for versions it does not
 * list. The three-argument onUpdate walks an upgrade one version at a time by recursion and
 * applies the steps keyed on each target version. The database arrives as Object and is cast to
 * SQLiteDatabase, so callers must pass one.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class WalletDatabaseHelper implements UpdateListener {

    @Override
    public void onUpdate(Object sqLiteDatabase, int newVersion) {
        createWalletTable((SQLiteDatabase) sqLiteDatabase, newVersion);
        createMethodsWalletTable((SQLiteDatabase) sqLiteDatabase, newVersion);
        createFolderTable((SQLiteDatabase) sqLiteDatabase, newVersion);
        createRecordTable((SQLiteDatabase) sqLiteDatabase, newVersion);
        createAttachmentTable((SQLiteDatabase) sqLiteDatabase, newVersion);
        createNoteTable((SQLiteDatabase) sqLiteDatabase, newVersion);
        createInternetTable((SQLiteDatabase) sqLiteDatabase, newVersion);
        createMailTable((SQLiteDatabase) sqLiteDatabase, newVersion);
        createCreditCardTable((SQLiteDatabase) sqLiteDatabase, newVersion);
        createBankAccessTable((SQLiteDatabase) sqLiteDatabase, newVersion);
        createBankAccountTable((SQLiteDatabase) sqLiteDatabase, newVersion);
        createDocumentTable((SQLiteDatabase) sqLiteDatabase, newVersion);
        createUserPassTable((SQLiteDatabase) sqLiteDatabase, newVersion);
        createApplicationTable((SQLiteDatabase) sqLiteDatabase, newVersion);
        createPhoneBookTable((SQLiteDatabase) sqLiteDatabase, newVersion);
    }

    private void createPhoneBookTable(SQLiteDatabase sqLiteDatabase, int newVersion) {
        // Versions 5 and 6 share one schema here, as in the other create methods; any other
        // version only logs.
        switch (newVersion) {
            case 5:
            case 6:
                sqLiteDatabase.execSQL("create table if not exists RECORD_PHONE_BOOK (_id integer primary key, USER text, MAIL text, PHONE text);");
                return;
            default:
                LogManager.getLogger().error("Renrolia", "Incorrect data base version creating record phone book table");
                return;
        }
    }

    private void createApplicationTable(SQLiteDatabase sqLiteDatabase, int newVersion) {
        // Version 2 builds the table without USER_NAME, while versions 5 and 6 include it.
        // upgradeFrom1To2 passes 2, and upgradeFrom3To4 later adds the column with ALTER TABLE.
        switch (newVersion) {
            case 2:
                sqLiteDatabase.execSQL("create table if not exists RECORD_APPLICATION (_id integer primary key, NAME text, PACKAGE_NAME text, PASSWORD_NAME text);");
                return;
            case 5:
            case 6:
                sqLiteDatabase.execSQL("create table if not exists RECORD_APPLICATION (_id integer primary key, NAME text, PACKAGE_NAME text, PASSWORD_NAME text, USER_NAME text);");
                return;
            default:
                LogManager.getLogger().error("Renrolia", "Incorrect data base version creating record application table");
                return;
        }
    }

    private void createUserPassTable(SQLiteDatabase sqLiteDatabase, int newVersion) {
        switch (newVersion) {
            case 5:
            case 6:
                // USER and PASS are not null, so an insert that leaves out either fails.
                sqLiteDatabase.execSQL("create table if not exists RECORD_USER_PASS (_id integer primary key, USER text not null, PASS text not null);");
                return;
            default:
                LogManager.getLogger().error("Renrolia", "Incorrect data base version creating record user pass table");
                return;
        }
    }

    private void createDocumentTable(SQLiteDatabase sqLiteDatabase, int newVersion) {
        switch (newVersion) {
            case 5:
            case 6:
                sqLiteDatabase.execSQL("create table if not exists RECORD_DOCUMENT (_id integer primary key, DOCUMENT_TYPE integer);");
                return;
            default:
                LogManager.getLogger().error("Renrolia", "Incorrect data base version creating record document table");
                return;
        }
    }

    private void createBankAccountTable(SQLiteDatabase sqLiteDatabase, int newVersion) {
        switch (newVersion) {
            case 5:
            case 6:
                // All four text columns are not null, so an insert must supply each of them,
                // ACCOUNTHOLDER2 included.
                sqLiteDatabase.execSQL("create table if not exists RECORD_BANKACCOUNT (_id integer primary key, URL text not null, ACCOUNTNUMBER text not null, ACCOUNTHOLDER text not null, ACCOUNTHOLDER2 text not null);");
                return;
            default:
                LogManager.getLogger().error("Renrolia", "Incorrect data base version creating record bank account table");
                return;
        }
    }

    private void createBankAccessTable(SQLiteDatabase sqLiteDatabase, int newVersion) {
        switch (newVersion) {
            case 5:
            case 6:
                // Every column here is not null, including DOMAINHASH; upgradeFrom3To4 adds the
                // same column without that constraint.
                sqLiteDatabase.execSQL("create table if not exists RECORD_BANKACCESS (_id integer primary key, URL text not null, USERID text not null, PASS text not null, OPERATIONKEY text not null, DOMAINHASH text not null);");
                return;
            default:
                LogManager.getLogger().error("Renrolia", "Incorrect data base version creating record banl access table");
                return;
        }
    }

    private void createCreditCardTable(SQLiteDatabase sqLiteDatabase, int newVersion) {
        switch (newVersion) {
            case 5:
            case 6:
                // NUMBER, NAME and EXPIRATION_DATE are required, while CVC, PIN and PHONE_NUMBER
                // may be null.
                sqLiteDatabase.execSQL("create table if not exists RECORD_CREDITCARD (_id integer primary key, NUMBER text not null, NAME text not null, EXPIRATION_DATE text not null, CVC text, PIN text, PHONE_NUMBER text);");
                return;
            default:
                LogManager.getLogger().error("Renrolia", "Incorrect data base version creating record credit card table");
                return;
        }
    }

    private void createMailTable(SQLiteDatabase sqLiteDatabase, int newVersion) {
        switch (newVersion) {
            case 5:
            case 6:
                // All five credential and server columns are required.
                sqLiteDatabase.execSQL("create table if not exists RECORD_MAIL (_id integer primary key, USER text not null, PASS text not null, SMTP text not null, POP text not null, IMAP text not null);");
                return;
            default:
                LogManager.getLogger().error("Renrolia", "Incorrect data base version creating record mail table");
                return;
        }
    }

    private void createInternetTable(SQLiteDatabase sqLiteDatabase, int newVersion) {
        switch (newVersion) {
            case 5:
            case 6:
                // DOMAIN_HASH is the only nullable column, matching the column that
                // upgradeFrom3To4 adds to this table.
                sqLiteDatabase.execSQL("create table if not exists RECORD_INTERNET (_id integer primary key, URL text not null, USER text not null, PASS text not null, DOMAIN_HASH text )");
                return;
            default:
                LogManager.getLogger().error("Renrolia", "Incorrect data base version creating record internet table");
                return;
        }
    }

    private void createNoteTable(SQLiteDatabase sqLiteDatabase, int newVersion) {
        switch (newVersion) {
            case 5:
            case 6:
                sqLiteDatabase.execSQL("create table if not exists RECORD_NOTE (_id integer primary key, NOTE text);");
                return;
            default:
                LogManager.getLogger().error("Renrolia", "Incorrect data base version creating record note table");
                return;
        }
    }

    private void createAttachmentTable(SQLiteDatabase sqLiteDatabase, int newVersion) {
        switch (newVersion) {
            case 5:
            case 6:
                // Unlike the per-kind record tables, _id is autoincrement here; RECORD_ID is
                // required, but no foreign key constraint is declared on it.
                sqLiteDatabase.execSQL("create table if not exists ATTACHMENT (_id integer primary key autoincrement, FILENAME text not null, FILEPATH text not null, RECORD_ID integer not null);");
                return;
            default:
                LogManager.getLogger().error("Renrolia", "Incorrect data base version creating attachment table");
                return;
        }
    }

    private void createRecordTable(SQLiteDatabase sqLiteDatabase, int newVersion) {
        switch (newVersion) {
            case 5:
            case 6:
                // TYPE is stored as text and FOLDER_ID is required, with no foreign key constraint
                // declared.
                sqLiteDatabase.execSQL("create table if not exists RECORD (_id integer primary key autoincrement, TITLE text not null, TYPE text not null, FOLDER_ID integer not null, NOTES text);");
                return;
            default:
                LogManager.getLogger().error("Renrolia", "Incorrect data base version creating record table");
                return;
        }
    }

    private void createFolderTable(SQLiteDatabase sqLiteDatabase, int newVersion) {
        switch (newVersion) {
            case 5:
            case 6:
                // PARENT_ID may be null, while WALLET_ID is required.
                sqLiteDatabase.execSQL("create table if not exists FOLDER (_id integer primary key autoincrement, NAME text not null, DESC text, PARENT_ID integer, WALLET_ID integer not null);");
                return;
            default:
                LogManager.getLogger().error("Renrolia", "Incorrect data base version creating folder table");
                return;
        }
    }

    private void createMethodsWalletTable(SQLiteDatabase sqLiteDatabase, int newVersion) {
        switch (newVersion) {
            case 5:
            case 6:
                // Each row pairs an ID_WALLET with an ID_METHOD, and both are required.
                sqLiteDatabase.execSQL("create table if not exists METHODS_WALLET (_id integer primary key autoincrement, ID_WALLET integer not null, ID_METHOD integer not null);");
                return;
            default:
                LogManager.getLogger().error("Renrolia", "Incorrect data base version creating method wallet table");
                return;
        }
    }

    private void createWalletTable(SQLiteDatabase sqLiteDatabase, int newVersion) {
        switch (newVersion) {
            case 5:
            case 6:
                // OR_AUTHENTICATION is declared boolean, which SQLite stores with numeric
                // affinity; USER_ID and ROOT_FOLDER are required.
                sqLiteDatabase.execSQL("create table if not exists WALLET (_id integer primary key autoincrement, NAME text not null, DESC text, USER_ID integer not null, ROOT_FOLDER integer not null, OR_AUTHENTICATION boolean);");
                return;
            default:
                LogManager.getLogger().error("Renrolia", "Incorrect data base version creating wallet table");
                return;
        }
    }

    @Override
    public void onUpdate(Object sqLiteDatabase, int prevVersion, int newVersion) {
        // Recurses down to a one-version gap first and runs each step on the way back, so steps
        // apply in ascending order. For 1 to 4, runUpgradeStep runs for (1,2), (1,3) and (1,4),
        // applying upgradeFrom1To2 and then upgradeFrom3To4. Recursion depth equals the gap.
        if (newVersion - prevVersion > 1) {
            onUpdate(sqLiteDatabase, prevVersion, newVersion - 1);
        }
        runUpgradeStep(sqLiteDatabase, prevVersion, newVersion);
    }

    private void runUpgradeStep(Object sqLiteDatabase, int prevVersion, int newVersion) {
        LogManager.getLogger().info("Renrolia", "PMMaintainer: UpgradeFromto ( " + prevVersion + " , " + newVersion + ")");
        // Steps are chosen by newVersion alone; prevVersion only checks that the target is higher,
        // so nothing runs when prevVersion >= newVersion. Targets with no step, such as 3, only
        // log.
        if (newVersion - prevVersion >= 1) {
            if (newVersion == 2) {
                upgradeFrom1To2(sqLiteDatabase);
            }
            if (newVersion == 4) {
                upgradeFrom3To4(sqLiteDatabase);
            }
        }
    }

    private void upgradeFrom1To2(Object sqLiteDatabase) {
        LogManager.getLogger().info("Renrolia", "Upgrade DataBase from 1 to 2");
        SQLiteDatabase sqLiteDb = (SQLiteDatabase) sqLiteDatabase;
        // The version arguments pick each table's schema: 5 for user/pass and phone book, and 2
        // for the application table without USER_NAME.
        createUserPassTable(sqLiteDb, 5);
        createApplicationTable(sqLiteDb, 2);
        createPhoneBookTable(sqLiteDb, 5);
    }

    private void upgradeFrom3To4(Object sqLiteDatabase) {
        LogManager.getLogger().info("Renrolia", "Upgrade DataBase from 3 to 4");
        SQLiteDatabase sqLiteDb = (SQLiteDatabase) sqLiteDatabase;
        // Each ALTER has its own try, so an exception from one, such as a column that already
        // exists, is logged and the later ALTERs still run.
        try {
            LogManager.getLogger().debug("Renrolia", "PMMaintainer add USERNAME column in RECORD_APPLICATION table");
            sqLiteDb.execSQL("ALTER TABLE RECORD_APPLICATION ADD USER_NAME text");
        } catch (Exception e) {
            LogManager.getLogger().error("Renrolia", "PMMaintainer Column USERNAME in RECORD_APPLICATION already exists");
        }
        try {
            LogManager.getLogger().debug("Renrolia", "PMMaintainer add DOMAINHASH column in RECORD_BANKACCOUNT table");
            sqLiteDb.execSQL("ALTER TABLE RECORD_INTERNET ADD DOMAIN_HASH text");
        } catch (Exception e) {
            LogManager.getLogger().error("Renrolia", "PMMaintainer Column DOMAINHASH in RECORD_BANKACCOUNT already exists");
        }
        try {
            LogManager.getLogger().debug("Renrolia", "PMMaintainer add DOMAINHASH column in RECORD_BANKACCESS table");
            sqLiteDb.execSQL("ALTER TABLE RECORD_BANKACCESS ADD DOMAINHASH text");
        } catch (Exception e) {
            LogManager.getLogger().error("Renrolia", "PMMaintainer Column DOMAINHASH in RECORD_BANKACCESS already exists");
        }
    }
}
