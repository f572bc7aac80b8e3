/*
 * Lists assets and, when opened for selection, returns the chosen asset's URN to the caller.
 * Clicking an asset leads to onAssetSelected, and so does finishing the creation of a new
 * smartkey. onAssetSelected sets a result and finishes only when the launching intent asked for
 * selection. Modify-access clicks open the smartkey editor.
 */
package com.ralrizo.viivo.encryption

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.ralrizo.metaclient.Asset
import com.ralrizo.viivo.R
import com.ralrizo.viivo.app.AppActivity
import com.ralrizo.viivo.contacts.SmartkeyEditorActivity

internal class AssetListActivity : AppActivity(), AssetAdapter.AssetClickListener, SmartkeyListFragment.Listener {

    private var canSelect = false

    override fun onCreateEmm(savedInstanceState: Bundle?) {
        super.onCreateEmm(savedInstanceState)

        // Defaults to false, so only intents built by newIntent allow selection; in any other
        // case, asset clicks do nothing here.
        canSelect = intent.getBooleanExtra(EXTRA_CAN_SELECT, false)

        setContentView(R.layout.activity_asset_list)
        setSupportActionBar(findViewById<Toolbar>(com.ralrizo.smartcrypt.R.id.toolbar))
    }

    override fun onActivityResultEmm(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CREATE_ASSET -> {
                // Auto-select newly created asset
                if (resultCode == RESULT_OK) {
                    // Requires an OK result from the editor to carry a smartkey_urn extra.
                    onAssetSelected(data!!.getStringExtra("smartkey_urn")!!)
                }
            }
            else -> super.onActivityResultEmm(requestCode, resultCode, data)
        }
    }

    override fun onModifyAccessClicked(asset: Asset) {
        startActivity(SmartkeyEditorActivity.newModifySmartkeyIntent(this, asset))
    }

    override fun onAssetClicked(asset: Asset) {
        onAssetSelected(asset.urn)
    }

    private fun onAssetSelected(assetUrn: String) {
        if (canSelect) {
            val intent = Intent()
            intent.putExtra(EXTRA_ASSET_URN, assetUrn)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onCreateNewSmartkey() {
        startActivityForResult(SmartkeyEditorActivity.newCreateSmartkeyIntent(this), REQUEST_CREATE_ASSET)
    }

    companion object {

        private const val REQUEST_CREATE_ASSET = 0

        const val EXTRA_ASSET_URN = "asset_urn"
        private const val EXTRA_CAN_SELECT = "can_select"

        fun newIntent(): Intent {
            val intent = Intent()
                    .setComponent(ComponentName("com.ralrizo.smartcrypt", AssetListActivity::class.java.name))
            return intent.putExtra(EXTRA_CAN_SELECT, true)
        }
    }
}
