/*
 * Screen that shows the saved user's name, email and phone, with one button that switches name and
 * email between read-only and editable. Leaving edit mode sends the two fields to
 * ProfilePresenter, and its success callback writes them back into the saved user and confirms
 * with a dialog. The presenter is created and attached in onCreate, detached in onPause and
 * attached again in onResume. It reports progress and failures through the ProfileInterface
 * callbacks.
 */
package id.dorbedor.digiapp.screen.main.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.prefs2.getUser
import app.prefs2.saveUser
import id.dorbedor.baseapp.ekstensions.disableView
import id.dorbedor.baseapp.ekstensions.enableView
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.User
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiapp.shared.supportclasses.ui.showMessageDialog
import id.dorbedor.digiresto.R
import java.util.ArrayList

class ProfileEditView : DigiAppActivity(), ProfileInterface {

  private lateinit var presenter: ProfilePresenter

  companion object {
    fun newIntent(context: Context): Intent {
      return Intent(context, ProfileEditView::class.java)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_edit_profile)
    initPresenter()
    initViews()
  }

  /**
   * Pairs with the attach in onResume, so the presenter is detached for every pause.
   */
  override fun onPause() {
    super.onPause()
    releasePresenter()
  }

  override fun onResume() {
    super.onResume()
    // onResume always follows onCreate, so on first launch the presenter is attached twice in a
    // row.
    presenter.onAttach(this)
  }

  private fun initViews() {
    initToolbar(findViewById<Toolbar>(R.id.toolbar), "", ContextCompat.getDrawable(this, R.drawable.ic_back_black)!!, false)
    // The fields start filled from the saved user, and getUser is called once for each field.
    findViewById<EditText>(R.id.txtProfileName).setText(getUser(this).name)
    findViewById<EditText>(R.id.txtProfileEmail).setText(getUser(this).email)
    findViewById<EditText>(R.id.txtProfilePhone).setText(getUser(this).phone)

    findViewById<Button>(R.id.btnEditProfile).setOnClickListener { onEditToggle(it) }
  }

  fun initPresenter() {
    presenter = ProfilePresenter(this)
    presenter.onAttach(this)
  }

  /**
   * The name field's enabled state marks the mode. When it is enabled the screen is editing, so a
   * click saves and locks; when it is disabled the screen is viewing, so a click unlocks.
   */
  private fun onEditToggle(view: View) {
    if (findViewById<EditText>(R.id.txtProfileName).isEnabled) {
      disableView(findViewById(R.id.txtProfileName))
      disableView(findViewById(R.id.txtProfileEmail))

      findViewById<EditText>(R.id.txtProfileName).background = ContextCompat.getDrawable(this, R.drawable.bg_input_disable)
      findViewById<EditText>(R.id.txtProfileEmail).background = ContextCompat.getDrawable(this, R.drawable.bg_input_disable)
      // The fields are locked and the button relabelled before the request goes out, whether or
      // not the edit later succeeds.
      findViewById<Button>(R.id.btnEditProfile).text = getStringRes(this, R.string.profile_edit_action)

      // Phone is never enabled on this screen, so only name and email are sent.
      presenter.editProfile(
          findViewById<EditText>(R.id.txtProfileName).text.toString(),
          findViewById<EditText>(R.id.txtProfileEmail).text.toString()
      )
    } else if (!findViewById<EditText>(R.id.txtProfileName).isEnabled) {
      // Entering edit mode gives the two fields the primary border and switches the button to its
      // save label.
      enableView(findViewById(R.id.txtProfileName))
      enableView(findViewById(R.id.txtProfileEmail))

      findViewById<EditText>(R.id.txtProfileName).background = ContextCompat.getDrawable(this, R.drawable.bg_input_border_primary)
      findViewById<EditText>(R.id.txtProfileEmail).background = ContextCompat.getDrawable(this, R.drawable.bg_input_border_primary)
      findViewById<Button>(R.id.btnEditProfile).text = getStringRes(this, R.string.profile_edit_save)
    }
  }

  fun releasePresenter() {
    presenter.onDetach()
  }

  override fun onFailed(statusResponse: StatusResponse) {
    // Dialogs are skipped once the activity is finishing, as in the other callbacks.
    if (!isFinishing) showMessageDialog(this, statusResponse.message)
  }

  override fun onFinishProgress() {
    if (!isFinishing) hideProgress()
  }

  override fun onProgress() {
    if (!isFinishing) showProgress()
  }

  /**
   * The remaining ProfileInterface callbacks are left empty, and this screen takes no action on
   * them.
   */
  override fun onSuccessCancelReason(listReason: ArrayList<String>) {

  }

  /**
   * Copies the fields' current text into the saved user; phone and the user's other fields keep
   * the values that were read.
   */
  override fun onSuccessEditProfile() {
    if (!isFinishing) {
      val user = getUser(this)
      user.name = findViewById<EditText>(R.id.txtProfileName).text.toString()
      user.email = findViewById<EditText>(R.id.txtProfileEmail).text.toString()
      saveUser(this, user)

      showMessageDialog(this, getStringRes(this, R.string.profile_edit_success))
    }
  }

  override fun onSuccessGetUser(user: User) {

  }

  override fun onSuccessHistoryTransaction(historyTransaction: ArrayList<POSTransaction>) {

  }

  override fun onSuccessTransactionPending(data: ArrayList<POSTransaction>) {

  }

  override fun onSuccessLogout() {

  }
}
