/*
 * Activity that lists a customer's saved favorites for one outlet and lets the user open or delete
 * them. The outlet, product list and favorites arrive as intent extras and are read in initBundle.
 * FavoritePresenter is created and attached in onCreate, attached again in onResume and detached
 * in onPause. Deleting follows a chain: the adapter's delete callback opens a confirmation dialog,
 * then the presenter deletes the favorite, a success dialog appears, and dismissing it refetches
 * the list, which onSuccessGetFavorite copies into the list the adapter was built with.
 */
package id.dorbedor.digiapp.screen.main.profile.favorite

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.appbar.AppBarLayout

import id.dorbedor.baseapp.ekstensions.visible
import id.dorbedor.digiapp.model.POSFavorite
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.screen.main.profile.favorite.detailfavorite.DetailFavouriteNewView
import id.dorbedor.digiapp.shared.supportclasses.AppBarStateListener
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogListener
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R
import kotlinx.android.synthetic.main.activity_favorite.*

class FavoriteView : DigiAppActivity(), FavoriteInterface {

    // Placeholder defaults; initBundle replaces all three with the intent extras, or with empty
    // values when an extra is absent.
    private var outlet: POSOutlet = POSOutlet()
    private var productList: ArrayList<POSProduct> = ArrayList()
    private var listFavorit: ArrayList<POSFavorite> = ArrayList()

    private lateinit var favoritePresenter: FavoritePresenter

    companion object {
        /**
         * Static Instances
         */

        fun newIntent(
            context: Context,
            outlet: POSOutlet,
            productList: ArrayList<POSProduct>,
            listFavorit: ArrayList<POSFavorite>
        ): Intent {
            // These extra keys must match the ones read in initBundle, or the screen opens with
            // empty data.
            val intent = Intent(context, FavoriteView::class.java)
            intent.putExtra("outlet", outlet)
            intent.putExtra("product_list", productList)
            intent.putExtra("favorite_list", listFavorit)

            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_favorite)

        // The presenter is created before the views are wired, so the adapter's delete listener
        // can call it.
        onAttach()

        initBundle()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Re-attaching after a pause restores the view reference that onPause cleared and gives
        // the presenter a new BackendApi.
        favoritePresenter.onAttach(this)
    }

    override fun onPause() {
        // After this, results that arrive while the screen is paused are dropped by the
        // presenter's null view.
        onDetach()
        super.onPause()
    }

    private fun initBundle() {
        val intent = this.intent
        outlet = intent.getParcelableExtra<POSOutlet>("outlet") ?: POSOutlet()
        productList = intent.getParcelableArrayListExtra<POSProduct>("product_list") ?: arrayListOf()
        listFavorit = intent.getParcelableArrayListExtra<POSFavorite>("favorite_list") ?: arrayListOf()
    }

    private fun initView() {
        initToolbar(toolbar = toolbar, title = "", iconBack = ContextCompat.getDrawable(
            this,
            R.drawable.ic_back) as Drawable, withStatusBarMargin = false)

        // Only one back control shows at a time: when the bar is collapsed, the toolbar shows the
        // title and navigation icon; otherwise the separate icFavoriteBack icon is shown instead.
        appBar.addOnOffsetChangedListener(object : AppBarStateListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                lblToolbarTitle.visible(state == State.COLLAPSED)

                toolbar.navigationIcon = if (state != State.COLLAPSED) {
                    null
                } else {
                    ContextCompat.getDrawable(this@FavoriteView,
                        R.drawable.ic_back)
                }

                icFavoriteBack.visible(state != State.COLLAPSED)
            }
        })

        icFavoriteBack.setOnClickListener {
            onBackPressed()
        }

        rvFavorite.layoutManager = LinearLayoutManager(this)
        rvFavorite.setHasFixedSize(true)

        // The app name fills the format placeholder in the text_mulai_pesan resource.
        val hintMesage = getStringRes(this, R.string.text_mulai_pesan).format(getStringRes(this, R.string.app_name))

        tv_hint_message.text = hintMesage

        tv_start_order.setOnClickListener {
            // Returns RESULT_OK to the launching screen, which decides what starting an order
            // means.
            this.setResult(Activity.RESULT_OK)
            this.finish()
        }

        // The adapter is only created when favorites were passed in; otherwise rvFavorite keeps no
        // adapter, and the safe call in onSuccessGetFavorite does nothing.
        if (listFavorit.size > 0) {

            val adapter = FavoriteAdapter(listFavorit, object : FavoriteAdapter.FavoriteItemListener {
                override fun onFavoriteClick(favorite: POSFavorite, index: Int) {
                    val intent = DetailFavouriteNewView.newIntent(this@FavoriteView, outlet, favorite, productList )
                    startActivity(intent)
                }

                override fun onDeleteProduct(favorite: POSFavorite, index: Int) {
                    DialogUtils.showConfirmDeleteDialog(
                        this@FavoriteView,
                        favorite.receiptCode,
                        object : DialogListener {
                            override fun onDialogClick() {
                                // The id is converted to a String because the presenter's delete
                                // request takes one.
                                favoritePresenter.deleteFavorite(favorite.id.toString())
                            }
                        }
                    )
                }
            })
            rvFavorite.adapter = adapter

            constNoFavorite.visible(listFavorit.size == 0)
            rvFavorite.visible(listFavorit.size > 0)
        }
    }

    override  fun onSuccessDeleteFavorite(statusResponse: StatusResponse) {
        if (isFinishing) {
            return
        }

        DialogUtils.showMessageDialog(
            this,
            getStringRes(this, R.string.favorite_dihapus),
            "",
            object : DialogListener {
                override fun onDialogClick() {
                    // The refetch runs only after the user dismisses the success dialog, which
                    // reloads the list without the deleted item.
                    favoritePresenter.getFavorite(outlet)
                }
            }
        )
    }
    
    override fun onSuccessGetFavorite(data: ArrayList<POSFavorite>) {
        if (isFinishing) return
        // The list is refilled in place rather than replaced, because the adapter was given this
        // same ArrayList instance.
        listFavorit.clear()
        listFavorit.addAll(data)
        rvFavorite.adapter?.notifyDataSetChanged()
        constNoFavorite.visible(listFavorit.size == 0)
        rvFavorite.visible(listFavorit.size > 0)
    }

    override fun onFailed(statusResponse: StatusResponse) {
        if (isFinishing) {
            return
        }

        DialogUtils.showMessageDialog(this, statusResponse.message)
    }

    // Hides the indicator; the presenter registers this as the dispatch group's callback.
    override fun onProgress() {
        if (isFinishing) {
            return
        }

        hideProgress()
    }

    // Shows the indicator; the presenter calls this just before starting each request.
    override fun onFinishProgress() {
        if (isFinishing) {
            return
        }

        showProgress()
    }

    fun onAttach() {
        favoritePresenter = FavoritePresenter(this)
        favoritePresenter.onAttach(this)
    }

    fun onDetach() {
        favoritePresenter.onDetach()
    }
}
