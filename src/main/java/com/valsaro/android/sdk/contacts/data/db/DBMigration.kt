/*
 * Defines the schema steps Room runs to bring an older contacts database up to version 5, one
 * Migration per version step, applied in order from the stored version. Version 1 to 2 creates the
 * three tables, 2 to 3 rebuilds contact_data to change its columns, and 3 to 4 and 4 to 5 each add
 * one column. Room then checks the resulting tables against the entity definitions, so column
 * names, types, nullability and keys here must match the entities exactly.
 */
package com.valsaro.android.sdk.contacts.data.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Every statement uses IF NOT EXISTS, so tables already present are left as they are and only
 * missing ones are created.
 */
val MIGRATION_1_2: Migration = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `contact_data` " +
                    "(`contact_id` TEXT NOT NULL," +
                    " `source` TEXT NOT NULL," +
                    " `display_name` TEXT NOT NULL," +
                    " `first_name` TEXT NOT NULL," +
                    " `last_name` TEXT NOT NULL," +
                    " `phone_list` TEXT," +
                    " `email_list` TEXT," +
                    " `contact_pic_file_name` TEXT NOT NULL,"+
                    " `prefix` TEXT NOT NULL," +
                    " `suffix` TEXT NOT NULL," +
                    " `relationship` TEXT NOT NULL," +
                    " `organization` TEXT NOT NULL," +
                    " `date_of_birth` TEXT NOT NULL," +
                    " `create_dttm` INTEGER," +
                    " `mod_dttm` INTEGER," +
                    " `social_media_link` TEXT NOT NULL," +
                    " `notes` TEXT NOT NULL," +
                    " `isHidden` INTEGER NOT NULL,"+
                    " `isFavorite` INTEGER NOT NULL,"+
                    " `isEmergencyContact` INTEGER NOT NULL,"+
                    " `addressLine1` TEXT,"+
                    " `addressLine2` TEXT,"+
                    " `addressLine3` TEXT,"+
                    " `city` TEXT,"+
                    " `state` TEXT,"+
                    " `country` TEXT,"+
                    " `zipCode` INTEGER,"+
                    " PRIMARY KEY(`contact_id`))"
        )
        // Deleting a contact or a book removes its memberships. Renaming a book id updates them,
        // while changing a contact_id takes no action.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `address_book_lookup_data` (" +
                    "`address_book_id` TEXT NOT NULL," +
                    " `contact_id` TEXT NOT NULL," +
                    " PRIMARY KEY(`address_book_id`, `contact_id`)," +
                    " FOREIGN KEY(`contact_id`) REFERENCES `contact_data`(`contact_id`) ON UPDATE NO ACTION ON DELETE CASCADE ," +
                    " FOREIGN KEY(`address_book_id`) REFERENCES `address_book_data`(`address_book_id`) ON UPDATE CASCADE ON DELETE CASCADE )"

        )
        // This index uses the same columns as the primary key in reverse order, giving an index
        // led by contact_id.
        database.execSQL(
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_address_book_lookup_data_contact_id_address_book_id` ON `address_book_lookup_data` (`contact_id`, `address_book_id`)"
        )
        // This table is created after the lookup table that references it. SQLite accepts that
        // order because foreign key targets are resolved when rows are written.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `address_book_data` (`address_book_id` TEXT NOT NULL, PRIMARY KEY(`address_book_id`))"
        )
    }
}

val MIGRATION_2_3: Migration = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite ALTER TABLE cannot change a column's nullability or drop columns, so the table is
        // rebuilt. social_media_link becomes nullable, the address columns are left out, and
        // url_addresses, nick_name, job_title, photo_exists and person_address are added.
        database.execSQL("CREATE TABLE `temp_contact_data` " +
                "(`contact_id` TEXT NOT NULL," +
                " `url_addresses` TEXT,"+
                " `source` TEXT NOT NULL," +
                " `display_name` TEXT NOT NULL,"+
                " `nick_name` TEXT,"+
                " `first_name` TEXT NOT NULL," +
                " `last_name` TEXT NOT NULL," +
                " `job_title` TEXT,"+
                " `phone_list` TEXT," +
                " `email_list` TEXT," +
                " `contact_pic_file_name` TEXT NOT NULL," +
                " `photo_exists` INTEGER,"+
                " `prefix` TEXT NOT NULL," +
                " `suffix` TEXT NOT NULL," +
                " `relationship` TEXT NOT NULL," +
                " `organization` TEXT NOT NULL," +
                " `date_of_birth` TEXT NOT NULL,"+
                " `create_dttm` INTEGER," +
                " `mod_dttm` INTEGER," +
                " `person_address` TEXT,"+
                " `social_media_link` TEXT," +
                " `notes` TEXT NOT NULL," +
                " `isHidden` INTEGER NOT NULL,"+
                " `isFavorite` INTEGER NOT NULL,"+
                " `isEmergencyContact` INTEGER NOT NULL,"+
                " PRIMARY KEY(`contact_id`))")
        // Copies only the columns both versions share; the new columns start as NULL and the
        // address data is not carried over.
        database.execSQL("INSERT INTO temp_contact_data (contact_id, source, display_name, first_name, last_name, phone_list, email_list, contact_pic_file_name, prefix, suffix, relationship, organization, date_of_birth,  create_dttm, mod_dttm, social_media_link, notes, isHidden, isFavorite, isEmergencyContact) " +
                "                        SELECT contact_id, source, display_name, first_name, last_name, phone_list, email_list, contact_pic_file_name, prefix, suffix, relationship, organization, date_of_birth, create_dttm, mod_dttm, social_media_link, notes, isHidden, isFavorite, isEmergencyContact FROM contact_data")
        database.execSQL("DROP TABLE contact_data")
        // The rename gives the rebuilt table the name that the lookup table's foreign key already
        // refers to.
        database.execSQL("ALTER TABLE temp_contact_data RENAME TO contact_data")

        // This is a no-op when the 1-to-2 step already created these tables, and it creates them
        // for version 2 databases that lack them.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `address_book_lookup_data` (" +
                    "`address_book_id` TEXT NOT NULL," +
                    " `contact_id` TEXT NOT NULL," +
                    " PRIMARY KEY(`address_book_id`, `contact_id`)," +
                    " FOREIGN KEY(`contact_id`) REFERENCES `contact_data`(`contact_id`) ON UPDATE NO ACTION ON DELETE CASCADE ," +
                    " FOREIGN KEY(`address_book_id`) REFERENCES `address_book_data`(`address_book_id`) ON UPDATE CASCADE ON DELETE CASCADE )"

        )
        database.execSQL(
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_address_book_lookup_data_contact_id_address_book_id` ON `address_book_lookup_data` (`contact_id`, `address_book_id`)"
        )
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `address_book_data` (`address_book_id` TEXT NOT NULL, PRIMARY KEY(`address_book_id`))"
        )
    }
}

val MIGRATION_3_4: Migration = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite can add a NOT NULL column only with a default, which fills every existing row.
        database.execSQL("ALTER TABLE contact_data ADD COLUMN `middle_name` TEXT NOT NULL DEFAULT ''")
    }
}

val MIGRATION_4_5: Migration = object : Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The column is nullable, so existing rows get NULL and no default is needed.
        database.execSQL("ALTER TABLE contact_data ADD COLUMN `photo_modified_dttm` INTEGER")
    }
}
