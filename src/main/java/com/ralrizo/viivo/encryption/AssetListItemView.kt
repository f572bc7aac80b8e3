/*
 * A card that shows one asset: its name, a modify-access button shown only when the asset allows
 * it, and up to five participant rows. update stores the asset for click handlers to read and
 * rewrites every row, so a recycled card keeps nothing from its previous asset.
 */
package com.ralrizo.viivo.encryption

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.ralrizo.metaclient.Asset
import com.ralrizo.metaclient.KnownPerson
import com.ralrizo.viivo.R

class AssetListItemView(context: Context, attrs: AttributeSet) : MaterialCardView(context, attrs) {

    var asset: Asset? = null
        private set

    fun update(asset: Asset) {
        this.asset = asset
        val modifyAccess = findViewById<MaterialButton>(R.id.modifyAccess)
        modifyAccess.setVisibility(if (asset.canModifyAccess) View.VISIBLE else View.GONE)

        val name = findViewById<TextView>(R.id.assetName)
        name.text = asset.name

        val participantViews = arrayOf(
                findViewById<TextView>(R.id.participant1),
                findViewById<TextView>(R.id.participant2),
                findViewById<TextView>(R.id.participant3),
                findViewById<TextView>(R.id.participant4),
                findViewById<TextView>(R.id.participant5))

        // Resetting all five rows first hides rows left over from an asset with more participants.
        for (view in participantViews) {
            view.text = null
            view.visibility = View.GONE
        }

        val participants = asset.participants.size
        // Fills at most five rows, in participant order.
        val displayed = Math.min(participants, participantViews.size)
        for (i in 0 until displayed) {
            val participant = findViewById<TextView>(SMARTKEY_VIEW_IDS[i])
            setParticipant(participant, asset.participants[i])
        }

        // The last row turns into a count of the participants that don't fit
        if (participants > participantViews.size) {
            // With 7 participants, rows one to five are filled, then the fifth row's text becomes
            // a count of 7 - 4 = 3. That row stays visible because setParticipant already showed
            // it.
            val overflow = participants - (participantViews.size - 1)
            val footer = findViewById<TextView>(SMARTKEY_VIEW_IDS[participantViews.size - 1])
            footer.text = resources.getQuantityString(R.plurals.asset_overflow, overflow, overflow)
        }
    }

    /**
     * The adapter passes its ViewHolder here, so button clicks reach the same handler as clicks on
     * the card.
     */
    fun setButtonListener(listener: View.OnClickListener) = findViewById<MaterialButton>(R.id.modifyAccess).setOnClickListener(listener)

    private fun setParticipant(view: TextView, participant: KnownPerson) {
        view.text = participant.name + " - " + participant.email
        view.visibility = View.VISIBLE
    }

    companion object {

        private val SMARTKEY_VIEW_IDS = intArrayOf(R.id.participant1, R.id.participant2, R.id.participant3, R.id.participant4, R.id.participant5)
    }
}
