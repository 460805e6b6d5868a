/*
 * Defines the app's Room database: fourteen abstract DAO accessors for which Room supplies the
 * implementations, plus a process-wide singleton. The first getInstance call builds the database
 * with the eleven Migration objects registered. Later calls return the same object, with
 * double-checked locking on the companion making sure only one instance is built even when threads
 * race.
 */
package br.com.calnolio.selvetix.datacontainer

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration

import br.com.calnolio.selvetix.datacontainer.data.authorization.AuthorizationDao
import br.com.calnolio.selvetix.datacontainer.data.cancellation.CancellationDao
import br.com.calnolio.selvetix.datacontainer.data.capture.CaptureRequestDao
import br.com.calnolio.selvetix.datacontainer.data.errorinformation.ErrorInformationDao
import br.com.calnolio.selvetix.datacontainer.data.fullreceipt.FullReceiptDao
import br.com.calnolio.selvetix.datacontainer.data.invoice.InvoiceDao
import br.com.calnolio.selvetix.datacontainer.data.merchant.MerchantDao
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration10To11
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration11To12
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration1To2
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration2To3
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration3To4
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration4To5
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration5To6
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration6To7
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration7To8
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration8To9
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration9To10
import br.com.calnolio.selvetix.datacontainer.data.probe.ProbeRequestDao
import br.com.calnolio.selvetix.datacontainer.data.probe.ProbeRequiredDao
import br.com.calnolio.selvetix.datacontainer.data.reversal.ReversalRequestDao
import br.com.calnolio.selvetix.datacontainer.data.reversal.ReversalRequiredDao
import br.com.calnolio.selvetix.datacontainer.data.saleshistory.SalesHistoryDao
import br.com.calnolio.selvetix.datacontainer.data.submerchant.SubMerchantDao
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionDao

abstract class DataContainerDataBase : RoomDatabase() {

    abstract fun transactionDao(): TransactionDao
    abstract fun merchantDao(): MerchantDao
    abstract fun subMerchantDao(): SubMerchantDao
    abstract fun authorizationDao(): AuthorizationDao
    abstract fun salesHistoryDao(): SalesHistoryDao
    abstract fun captureRequestDao(): CaptureRequestDao
    abstract fun reversalRequestDao(): ReversalRequestDao
    abstract fun reversalRequiredDao(): ReversalRequiredDao
    abstract fun probeRequestDao(): ProbeRequestDao
    abstract fun probeRequiredDao(): ProbeRequiredDao
    abstract fun cancellationDao(): CancellationDao
    abstract fun errorInformationDao(): ErrorInformationDao
    abstract fun invoiceDao(): InvoiceDao
    abstract fun fullReceiptDao(): FullReceiptDao

    companion object {
        /**
         * The file is created under the app's databases directory. Changing this name makes Room
         * start a new, empty database instead of opening the existing one.
         */
        private const val DATABASE_NAME = "data_container.db"
        /**
         * Holds the name of SQLite's internal table, which stores the last AUTOINCREMENT value of
         * each table.
         */
        const val ID_CONFIGURATION_DATABASE = "SQLITE_SEQUENCE"

        @Volatile
        private var instance: DataContainerDataBase? = null

        /**
         * Room keys each migration by its own start and end versions, not by its position in this
         * array. It chains them to go from the version on disk to the current one.
         */
        private val migrations: Array<Migration> = arrayOf(
            Migration1To2(),
            Migration2To3(),
            Migration3To4(),
            Migration4To5(),
            Migration5To6(),
            Migration6To7(),
            Migration7To8(),
            Migration8To9(),
            Migration9To10(),
            Migration10To11(),
            Migration11To12()
        )

        /**
         * Returns the same array object the builder uses, not a copy.
         */
        fun getMigrations(): Array<Migration> {
            return migrations
        }

        /**
         * The second null check inside synchronized stops a thread that waited on the lock from
         * building a second instance after another thread already set it.
         */
        fun getInstance(context: Context): DataContainerDataBase {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also {
                    instance = it
                }
            }
        }

        /**
         * No destructive fallback is configured, so if the chain has a gap for an older on-disk
         * version, Room throws when it opens the database. Opening happens on first use, not in
         * build().
         */
        private fun buildDatabase(context: Context): DataContainerDataBase {
            return Room.databaseBuilder(
                context,
                DataContainerDataBase::class.java,
                DATABASE_NAME
            )
                .addMigrations(*migrations)
                .build()
        }
    }
}
