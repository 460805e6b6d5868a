package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * A step from one schema version to the next that changes nothing: Room still checks the tables
 * against the current schema after migrating, and a file that does not match fails to open rather
 * than being read wrongly.
 */
abstract class UnchangedSchemaStep(from: Int) : Migration(from, from + 1) {
    /**
     * Nothing changes here, so a real schema change at this step fails Room's check.
     */
    override fun migrate(db: SupportSQLiteDatabase) = Unit
}

/**
 * Room chains single steps, so reaching 12 from 1 needs all eleven registered.
 */
class Migration1To2 : UnchangedSchemaStep(1)
class Migration2To3 : UnchangedSchemaStep(2)
class Migration3To4 : UnchangedSchemaStep(3)
class Migration4To5 : UnchangedSchemaStep(4)
class Migration5To6 : UnchangedSchemaStep(5)
class Migration6To7 : UnchangedSchemaStep(6)
class Migration7To8 : UnchangedSchemaStep(7)
class Migration8To9 : UnchangedSchemaStep(8)
class Migration9To10 : UnchangedSchemaStep(9)
class Migration10To11 : UnchangedSchemaStep(10)
class Migration11To12 : UnchangedSchemaStep(11)
