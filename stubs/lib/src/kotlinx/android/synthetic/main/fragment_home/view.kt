// Stand-in for what the removed Kotlin Android Extensions plugin generated for fragment_home.xml:
// each view of the layout, looked up by its id.
package kotlinx.android.synthetic.main.fragment_home.view

import id.dorbedor.digiresto.R

val android.view.View.swipeRefresh: androidx.swiperefreshlayout.widget.SwipeRefreshLayout
    get() = findViewById(R.id.swipeRefresh)

val android.view.View.rvMenuCategory: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.rvMenuCategory)

val android.view.View.rvRecentOrder: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.rvRecentOrder)

val android.view.View.rvTrackYourOrder: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.rvTrackYourOrder)

val android.view.View.rvHotPromo: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.rvHotPromo)

val android.view.View.rvPromo: id.dorbedor.digiapp.shared.supportclasses.AutoScrollableRecyclerView
    get() = findViewById(R.id.rvPromo)

val android.view.View.scPromoIndicator: ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
    get() = findViewById(R.id.scPromoIndicator)

val android.view.View.btnCloseReview: android.widget.TextView
    get() = findViewById(R.id.btnCloseReview)

val android.view.View.btnRateApp: android.widget.TextView
    get() = findViewById(R.id.btnRateApp)

val android.view.View.lblSeeAllPromo: android.widget.TextView
    get() = findViewById(R.id.lblSeeAllPromo)

val android.view.View.imgSeeAllPromo: android.widget.ImageView
    get() = findViewById(R.id.imgSeeAllPromo)

val android.view.View.lblHotPromoAll: android.widget.TextView
    get() = findViewById(R.id.lblHotPromoAll)

val android.view.View.constRating: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constRating)

val android.view.View.constYourLocation: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constYourLocation)

val android.view.View.constSearchFavFood: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constSearchFavFood)

val android.view.View.constPromoSingle: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constPromoSingle)

val android.view.View.constHotPromo: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constHotPromo)

val android.view.View.constNoHotPromo: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constNoHotPromo)

val android.view.View.constRecentOrder: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constRecentOrder)

val android.view.View.constNoRecentOrder: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constNoRecentOrder)

val android.view.View.constTrackOrder: androidx.constraintlayout.widget.ConstraintLayout
    get() = findViewById(R.id.constTrackOrder)

val android.view.View.cvPromoSingle: androidx.cardview.widget.CardView
    get() = findViewById(R.id.cvPromoSingle)

val android.view.View.cardReview: androidx.cardview.widget.CardView
    get() = findViewById(R.id.cardReview)

val android.view.View.imgPromoBanner: android.widget.ImageView
    get() = findViewById(R.id.imgPromoBanner)

val android.view.View.imgOutlet: android.widget.ImageView
    get() = findViewById(R.id.imgOutlet)

val android.view.View.lblYourLocation: android.widget.TextView
    get() = findViewById(R.id.lblYourLocation)

val android.view.View.lblYourLocationValue: android.widget.TextView
    get() = findViewById(R.id.lblYourLocationValue)

val android.view.View.lblHotPromo: android.widget.TextView
    get() = findViewById(R.id.lblHotPromo)

val android.view.View.lblReviewTitle: android.widget.TextView
    get() = findViewById(R.id.lblReviewTitle)

val android.view.View.lblMerchantOutlet: android.widget.TextView
    get() = findViewById(R.id.lblMerchantOutlet)

val android.view.View.lblOrderDate: android.widget.TextView
    get() = findViewById(R.id.lblOrderDate)

val android.view.View.lblTrackYourOrder: android.widget.TextView
    get() = findViewById(R.id.lblTrackYourOrder)

val android.view.View.progressHotPromo: android.widget.ProgressBar
    get() = findViewById(R.id.progressHotPromo)

val android.view.View.progressRecent: android.widget.ProgressBar
    get() = findViewById(R.id.progressRecent)

val android.view.View.progressTrackOrder: android.widget.ProgressBar
    get() = findViewById(R.id.progressTrackOrder)

val android.view.View.progressYourLocation: android.widget.ProgressBar
    get() = findViewById(R.id.progressYourLocation)
