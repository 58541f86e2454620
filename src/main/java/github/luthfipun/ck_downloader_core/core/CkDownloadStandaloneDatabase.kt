/*
 * Holds a CkDownloadDatabase in a lateinit property; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package github.luthfipun.ck_downloader_core.core

import android.content.Context
import github.luthfipun.ck_downloader_core.db.CkDownloadDatabase

class CkDownloadStandaloneDatabase(context: Context) {

    lateinit var database: CkDownloadDatabase
}
