package br.com.calnolio.selvetix.datacontainer.data.reversal

import androidx.room.Dao

/** Handed out by the database; no file asks it for anything yet, so it declares nothing. */
@Dao
interface ReversalRequestDao
