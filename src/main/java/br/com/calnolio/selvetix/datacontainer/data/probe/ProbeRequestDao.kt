package br.com.calnolio.selvetix.datacontainer.data.probe

import androidx.room.Dao

/** Handed out by the database; it declares no queries. */
@Dao
interface ProbeRequestDao
