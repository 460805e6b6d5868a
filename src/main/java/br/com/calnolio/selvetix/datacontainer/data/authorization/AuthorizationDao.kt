package br.com.calnolio.selvetix.datacontainer.data.authorization

import androidx.room.Dao

/** Handed out by the database; it declares no queries. */
@Dao
interface AuthorizationDao
