/*
 * Base for a database migration step: subclasses fix the start and end versions and apply the
 * changes in migrate.
 */
package migration;

import sqlite.SupportSQLiteDatabase;

public abstract class Migration {
    public final int startVersion;
    public final int endVersion;
    public Migration(int startVersion,int endVersion){
        this.startVersion=startVersion;
        this.endVersion=endVersion;
    }
    public abstract void migrate(SupportSQLiteDatabase database);

}
