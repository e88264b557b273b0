/*
 * Labels the info screen's buttons with localized strings and routes each tap to InfoPresenter.
 * The presenter logs an event for every button except back and then calls back into the InfoView
 * methods implemented here. Each of those callbacks launches an external intent: a plain-text
 * share, a website view, a YouTube video picked by language, or an email through a chooser.
 * createPresenter stores the presenter in the inherited field, and infoPresenter casts it back on
 * every click.
 */
package com.galritor.commboards.info

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.galritor.commboards.R
import com.galritor.commboards.Utils
import com.galritor.commboards.base.BaseActivity
import com.galritor.commboards.base.BasePresenter
import com.galritor.commboards.lib.getLocalizedString

class InfoActivity : BaseActivity(), InfoView {
  override val screenName: String
    get() = "Info"

  override fun createPresenter(): BasePresenter {
    presenter = InfoPresenter(this, InfoService(this))
    return presenter as InfoPresenter
  }

  override fun getContentView(): Int {
    return R.layout.activity_info
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    findViewById<Button>(R.id.back).text = getLocalizedString(R.string.back)
    findViewById<Button>(R.id.email).text = getLocalizedString(R.string.email)
    findViewById<Button>(R.id.website).text = getLocalizedString(R.string.website)
    findViewById<TextView>(R.id.contact_us_title).text = getLocalizedString(R.string.contact_us)
    findViewById<Button>(R.id.share).text = getLocalizedString(R.string.share)

    findViewById<Button>(R.id.website).setOnClickListener { infoPresenter().websiteClicked() }
    findViewById<ImageView>(R.id.youtubeThumb).setOnClickListener { infoPresenter().youtubeClicked() }
    findViewById<Button>(R.id.email).setOnClickListener { infoPresenter().emailClicked() }
    findViewById<Button>(R.id.back).setOnClickListener { infoPresenter().backClicked() }
    findViewById<Button>(R.id.share).setOnClickListener { infoPresenter().shareClicked() }
  }

  private fun infoPresenter(): InfoPresenter {
    return presenter as InfoPresenter
  }

  /**
   * ACTION_SEND with type text/plain lets any app that accepts shared text handle the message; it
   * is started directly, without a chooser.
   */
  override fun showShareDialog() {
    val sendIntent = Intent()
    sendIntent.action = Intent.ACTION_SEND
    val message = "Hey check out my app at: " + "https://play.google" +
        ".com/store/apps/details?id=com.galritor.commboards"
    sendIntent.putExtra(Intent.EXTRA_TEXT, message)
    sendIntent.type = "text/plain"
    startActivity(sendIntent)
  }

  override fun goToWebsite() {
    val url = "https://www.website.example/"
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(url)
    startActivity(intent)
  }

  override fun goToYouTube() {
    // The first video is used only when Utils.isEnglish returns true; every other language falls
    // through to the second.
    val url = if (Utils.isEnglish(this)) {
      "https://www.youtube.com/watch?v=oTmACKkL4LE"
    } else {
      "https://www.youtube.com/watch?v=nnUoTdFEwx0"
    }

    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(url)
    startActivity(intent)
  }

  override fun goToEmail() {
    val emailIntent = Intent(Intent.ACTION_SEND)

    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>("contact@mail.example"))
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Commboards Contact")
    emailIntent.putExtra(Intent.EXTRA_TEXT, "")
    // The message/rfc822 type asks for apps that handle email messages, and the recipient must be
    // passed as an array for EXTRA_EMAIL.
    emailIntent.type = "message/rfc822"

    // The chooser makes the user pick an email app on each send rather than reusing a default.
    startActivity(Intent.createChooser(emailIntent, "Select an Email Client:"))
  }
}
