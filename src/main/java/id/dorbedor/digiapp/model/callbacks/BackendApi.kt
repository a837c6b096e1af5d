/*
 * Wraps the app's backend HTTP endpoints in one class. Each method assembles a request, sends it
 * through APIClient and routes the reply to a callback object made for that endpoint. Requests
 * come in two shapes. Direct routes such as auth/... and user/... take a flat or empty object. The
 * "forward?r=" routes nest their parameters under "query_string" and usually "body". Many builders
 * read stored state at call time: the saved address, the user's phone and token, the POS order,
 * the language and two preference strings. Replies then pass through ApiResponseHandler on success
 * or MappingFailedResponse on failure.
 */
package id.dorbedor.digiapp.model.callbacks

import android.content.Context
import app.prefs2.getAddress
import app.prefs2.getBaseUrl
import app.prefs2.getPosOrder
import app.prefs2.getPrefLanguage
import app.prefs2.getUser
import com.google.android.gms.maps.model.LatLng
import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getStringFromPref
import id.dorbedor.digiapp.model.AccountHistory
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.Billing
import id.dorbedor.digiapp.model.CheckoutV2
import id.dorbedor.digiapp.model.MenuCategory
import id.dorbedor.digiapp.model.OutletV2
import id.dorbedor.digiapp.model.POSBannerPromo
import id.dorbedor.digiapp.model.POSDataModel
import id.dorbedor.digiapp.model.POSFavorite
import id.dorbedor.digiapp.model.POSGeoAddress
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.model.POSTopUpMethod
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.model.ParamCartNew
import id.dorbedor.digiapp.model.PaymentType
import id.dorbedor.digiapp.model.PreOrderPeriod
import id.dorbedor.digiapp.model.Rating
import id.dorbedor.digiapp.model.RegisterModel
import id.dorbedor.digiapp.model.ShipmentMethod
import id.dorbedor.digiapp.model.StaticBanner
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.model.TransactionData
import id.dorbedor.digiapp.model.User
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

/**
 * Client for the backend endpoints. Each method builds a JSON payload and converts it to an
 * org.json JSONObject, because that is the type callRestAPI and the handlers take. It then sends
 * the request through one shared APIClient. On success, the "response" node (or in some methods
 * the whole body) goes to ApiResponseHandler with a method-specific callback. On failure, the body
 * and StatusResponse go to MappingFailedResponse. Results always arrive through the callback
 * passed in, never as a return value.
 */
class BackendApi(val context: Context) {

    /**
     * Used as the log tag for the AppLogger calls in getTransactionHistory.
     */
    private val tag = BackendApi::class.java.simpleName
    /**
     * A single client serves every method of this instance and is also handed to
     * MappingFailedResponse, so both share it. clearCache cancels through this same client.
     */
    private val apiClient = APIClient(context)
    /**
     * Read once at construction, so methods that use it keep that value for the life of the
     * instance. requestLoginOtp, login, resetPassword, changePin and updateProfile call
     * context.getBaseUrl() each time instead, so they pick up a changed preference without a new
     * BackendApi.
     */
    private val baseUrl = context.getBaseUrl()
    /**
     * Receives, for each success, a payload node, an endpoint label, the request object and the
     * callback object that turns the payload into model types.
     */
    private val mappingSuccessResponse = ApiResponseHandler(context)
    /**
     * Built with the shared apiClient. Every onFailure branch in this class hands it the raw body,
     * the StatusResponse and a failure callback wrapping the caller's lambda.
     */
    private val mappingFailedResponse = MappingFailedResponse(context, apiClient)


    /**
     * Sends the current location and page to the promo-outlet route and delivers a list of
     * POSOutlet. Unlike getHotPromos, page travels as a JSON number here, so page 2 appears as 2
     * rather than "2".
     */
    fun getOutletPromos(
        page: Int,
        callback: (outlets: ArrayList<POSOutlet>, statusResponse: StatusResponse) -> Unit
    ) {
        // The location goes as a two-element numeric array in the order latitude, longitude.
        // getAddress() is read twice, once for each coordinate, from whatever address is stored
        // when the call runs.
        val location = JSONArray()
        location.put(context.getAddress().latitude)
        location.put(context.getAddress().longitude)

        val data = JSON.wrap(JSON.objectOf(
            "query_string", JSON.objectOf(
                "location", location,
                "page", page
            ),
            "body", JSON.objectOf()
        ))

        // The wrapper is serialized to text and parsed back into an org.json JSONObject. The same
        // jsonObject instance is then given both to callRestAPI and to handleResponse, so the
        // handler sees exactly the request that was sent.
        val jsonObject = JSONObject(data.toString())

        apiClient.callRestAPI(
            "${baseUrl}forward?r=getpromooutlet",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                // Only the "response" node goes to the handler as payload. The full responseBody
                // is also passed into the callback object, which can therefore read fields outside
                // that node.
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=getpromooutlet",
                        jsonObject,
                        PromoOutletValidateCallback(responseBody, callback)
                    )
                }

                // The endpoint label is written into statusResponse before mapping, so the failure
                // mapper can tell which route failed. Not every method here sets this field; where
                // it is skipped, the mapper gets the api value that APIClient supplied.
                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    statusResponse.api = "forward?r=getpromooutlet"
                    mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        PromoOutletFailedCallback(callback)
                    )
                }
            }
        )

    }


    /**
     * Fetches one page of account history with a GET whose paging is in the URL. The page size is
     * fixed at 5, so page 3 requests "user/account/history?onPage=3&pageSize=5".
     */
    fun getAccountHistory(
        page: Int,
        callback: (accountHistory: AccountHistory, statusResponse: StatusResponse) -> Unit
    ) {
        // The request object is an empty {}; nothing about the page is carried in it.
        val data = JSON.wrap(JSON.objectOf())
        val jsonObject = JSONObject(data.toString())

        apiClient.callRestAPI(
            "${baseUrl}user/account/history?onPage=$page&pageSize=5",
            jsonObject, apiClient.getGetMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "user/account/history?",
                        jsonObject,
                        RiwayatSuccess(responseBody, callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    // The label stops at the "?" and carries no page number, so every page reports
                    // the same api value on failure.
                    statusResponse.api = "user/account/history?"
                    mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        RiwayatFailed(callback)
                    )
                }
            }
        )
    }


    /**
     * Asks the auth/register/token route to issue an OTP for the given number and hands back a
     * phone-number string plus status.
     */
    fun requestLoginOtp(
        mobileNumber: String,
        callback: (phoneNumber: String, statusResponse: StatusResponse) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf())
        val jsonObject = JSONObject(data.toString())

        // The number is URL-encoded as UTF-8 before going into the query string. URLEncoder turns
        // "+" into "%2B" and a space into "+", so "+12 34" is sent as "%2B12+34". The base URL is
        // read fresh rather than taken from the cached baseUrl.
        apiClient.callRestAPI(
            "${context.getBaseUrl()}auth/register/token?phoneNumber=${URLEncoder.encode(mobileNumber, "UTF-8")}",
            jsonObject, apiClient.getGetMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "auth/login",
                        jsonObject,
                        TokenAuthSuccess(responseBody, callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        TokenAuthFailed(callback)
                    )
                }
            }
        )
    }


    /**
     * Same location array as getOutletPromos, but page is converted to a string, so page 2 is sent
     * as "2".
     */
    fun getHotPromos(
        page: Int,
        callback: (promos: ArrayList<POSBannerPromo>, statusResponse: StatusResponse) -> Unit
    ) {

        // Latitude first, then longitude, both as numbers read from the stored address.
        val location = JSONArray()
        location.put(context.getAddress().latitude)
        location.put(context.getAddress().longitude)


        val data = JSON.wrap(JSON.objectOf(
            "query_string", JSON.objectOf(
                "location", location,
                "page", page.toString()
            ),
            "body", JSON.objectOf()
        ))


        val jsonObject = JSONObject(data.toString())

        apiClient.callRestAPI(
            "${baseUrl}forward?r=gethotpromo",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=gethotpromo",
                        jsonObject,
                        HotPromoSuccess(responseBody, callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    statusResponse.api = "forward?r=gethotpromo"
                    mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        HotPromoFailed(callback)
                    )
                }
            }
        )
    }


    /**
     * Lists the user's favorites for one outlet, identified by its name.
     */
    fun getFavorites(
            posOutlet: POSOutlet,
            callback: (favorites: ArrayList<POSFavorite>, statusResponse: StatusResponse) -> Unit
    ) {
        // Guard for a missing session. When the stored user token is empty, the method returns
        // before building or sending anything, and the callback is never invoked for that call.
        // Callers must not wait on it in that case.
        if (getUser(context).token.isEmpty()) return
        // Only "query_string" is set here; unlike most forward calls, the payload carries no
        // "body" key.
        val data = JSON.wrap(JSON.objectOf("query_string", JSON.objectOf(
                "outletName", posOutlet.name
        )))

        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
                "${baseUrl}forward?r=listFavorite",
                jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
            override fun onSuccess(responseBody: JSON) {
                val response = responseBody.getKey("response")
                mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=listFavorite",
                        jsonObject,
                        ListFavoriteSuccess(responseBody, callback)
                )
            }

            override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        ListFavoriteFailed(callback)
                )
            }
        }
        )
    }


    /**
     * Signs in with username and password placed at the top level of the payload, not under
     * query_string. Auth routes in this class take such flat objects. Note that LoginSuccess takes
     * the callback before responseBody, the reverse of most callback classes here.
     */
    fun login(
        username: String, password: String,
        callback: (user: User, statusResponse: StatusResponse) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf(
            "username", username,
            "password", password
        ))

        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${context.getBaseUrl()}auth/login",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "auth/login",
                        jsonObject,
                        LoginSuccess(callback, responseBody)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        LoginFailed(callback)
                    )
                }
            }
        )
    }


    /**
     * Logs out with a GET carrying an empty object. The caller's callback receives only a
     * StatusResponse.
     */
    fun logout(
        callback: (statusResponse: StatusResponse) -> Unit
    ) {

        val data = JSON.wrap(JSON.objectOf())
        val jsonObject = JSONObject(data.toString())

        apiClient.callRestAPI(
            "${baseUrl}user/logout",
            jsonObject, apiClient.getGetMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "user/logout",
                        jsonObject,
                        LogoutSuccessCallback(callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        LogoutFailedCallback(callback)
                    )
                }
            }
        )
    }

    /**
     * Uses a bare JSONObject instead of a wrapped JSON. The result is still an empty object
     * for this GET.
     */
    fun getMenuCategories(callback: (menus: ArrayList<MenuCategory>, statusResponse: StatusResponse) -> Unit) {
        // The same bare object is passed to handleResponse as the request, matching what was sent.
        val data = JSONObject()

        apiClient.callRestAPI(
                "${baseUrl}user/menu/category",
                data, apiClient.getGetMethod(), object : ApiRequestCallback {
            override fun onSuccess(responseBody: JSON) {
                val response = responseBody.getKey("response")
                mappingSuccessResponse.handleResponse(
                        response,
                        "user/menu/category",
                        data,
                        MenuCategorySuccessCallback(responseBody, callback)
                )
            }

            override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                // The failure label equals the relative URL, so it is the same route string the
                // success branch reports.
                statusResponse.api = "user/menu/category"
                mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        MenuCategoryFailedCallback(callback)
                )
            }
        })

    }


    /**
     * Lists outlets near the stored address, one page at a time, filtered by the caller's string.
     * Here the location is a single comma-separated string, not an array. A stored address at 1.5,
     * 2.25 is sent as "1.5, 2.25", and page 4 as "4".
     */
    fun getNearbyOutlets(
        page: Int, filter: String,
        callback: (
            posOutlets: ArrayList<OutletV2>,
            statusResponse: StatusResponse
        ) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf(
            "query_string", JSON.objectOf(
                "location", "${context.getAddress().latitude}, ${context.getAddress().longitude}",
                "page", page.toString(),
                "filter", filter
            ),
            "body", JSON.objectOf()
        ))
        // Parsed back from text so the exact request can be handed to both callRestAPI and the
        // success handler.
        val jsonObject = JSONObject(data.toString())

        apiClient.callRestAPI(
            "${baseUrl}forward?r=v2/getoutletbylocation",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=v2/getoutletbylocation",
                        jsonObject,
                        NearbyOutletSuccessCallback(responseBody, callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    statusResponse.api = "forward?r=v2/getoutletbylocation"
                    mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        NearbyOutletFailedCallback(callback)
                    )
                }
            }
        )
    }



    /**
     * Lists outlets for one menu category, with paging and a filter. The category value comes from
     * menuCategory.paramCategory, not from its display fields.
     */
    fun getOutletsByCategory(
        page: Int, filter: String,
        menuCategory: MenuCategory, callback: (
            posOutlets: ArrayList<OutletV2>,
            statusResponse: StatusResponse
        ) -> Unit
    ) {

        // withLocation decides whether the stored address is added. When it is true, "location" is
        // appended in the same "lat, lng" string form as getNearbyOutlets. When it is false, the
        // key is left out entirely rather than sent empty.
        val data = if(menuCategory.withLocation){
           JSON.wrap(JSON.objectOf(
                "query_string", JSON.objectOf(
                    "page", page.toString(),
                    "category", menuCategory.paramCategory,
                    "filter", filter,
                    "location", "${context.getAddress().latitude}, ${context.getAddress().longitude}"
                ),
                "body", JSON.objectOf()
            ))
        }else{
            // Same keys as the branch above minus "location"; page is still sent as a string.
            JSON.wrap(JSON.objectOf(
                "query_string", JSON.objectOf(
                    "page", page.toString(),
                    "category", menuCategory.paramCategory,
                    "filter", filter
                ),
                "body", JSON.objectOf()
            ))
        }


        // Converted after the branch so either payload shape goes through one request path.
        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${baseUrl}forward?r=v2/getoutletbycategory",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=v2/getoutletbylocation",
                        jsonObject,
                        OutletByCategoryValidateCallback(responseBody, callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    // The failure label here is the category route itself.
                    statusResponse.api = "forward?r=v2/getoutletbycategory"
                    mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        OutletByCategoryFailureCallback(callback)
                    )
                }
            }
        )
    }



    /**
     * Lists outlets belonging to one merchant near the stored address. The location uses the "lat,
     * lng" string form and page is sent as a string.
     */
    fun getOutletsByMerchant(
        merchantId: String,
        page: Int, callback: (
            posOutlets: ArrayList<OutletV2>,
            statusResponse: StatusResponse
        ) -> Unit
    ) {

        val data = JSON.wrap(JSON.objectOf(
            "query_string", JSON.objectOf(
                "location", "${context.getAddress().latitude}, ${context.getAddress().longitude}",
                "page", page.toString(),
                "merchantId", merchantId
            ),
            "body", JSON.objectOf()
        ))

        // Parsed back so the same request object can be logged or compared by the handler.
        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${baseUrl}forward?r=v2/getoutletbymerchant",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    // The label passed here is just a string for the handler, naming the URL above.
                    mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=v2/getoutletbymerchant",
                        jsonObject,
                        OutletByMerchantValidateCallback(responseBody, callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    // Failure label matches the merchant route so errors can be told apart from
                    // other outlet lists.
                    statusResponse.api = "forward?r=v2/getoutletbymerchant"
                    mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        OutletByMerchantFailureCallback(callback)
                    )
                }
            }
        )
    }


    /**
     * Fetches pre-order products for a period and filter. Page goes as a number and the page size
     * is fixed at 10 items.
     */
    fun getPreOrderProducts(page: Int, period: String, filter: String,
                            callback: (products: ArrayList<POSProduct>, statusResponse: StatusResponse) -> Unit) {

        val data = JSON.wrap(JSON.objectOf(
                "query_string", JSON.objectOf(
                        "page", page,
                        "limit", 10,
                        "period", period,
                        "filter", filter
                ),
                "body", JSON.objectOf()
        ))

        // Parsed back so the same object is shared between the call and the success handler.
        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI("${baseUrl}forward?r=getproductpreorder",
                jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
            override fun onSuccess(responseBody: JSON) {
                val response = responseBody.getKey("response")
                mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=getproductpreorder",
                        jsonObject,
                        PreOrderValidateCallback(responseBody, callback)
                )
            }

            override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                statusResponse.api = "forward?r=getproductpreorder"
                mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        PreOrderFailureCallback(callback)
                )
            }
        }
        )
    }


    /**
     * Loads the pre-order periods. The callback receives two lists: PreOrderPeriod items and plain
     * filter strings.
     */
    fun getPreOrderPeriods(callback: (periods: ArrayList<PreOrderPeriod>,
                                      filters: ArrayList<String>,
                                      statusResponse: StatusResponse) -> Unit) {

        val data = JSON.wrap(JSON.objectOf())
        val jsonObject = JSONObject(data.toString())

        apiClient.callRestAPI("${baseUrl}product/preorder/filter/period",
                jsonObject, apiClient.getGetMethod(), object : ApiRequestCallback {
            override fun onSuccess(responseBody: JSON) {
                val response = responseBody.getKey("response")
                // PreOrderPeriodValidateCallback is also handed this BackendApi instance, giving
                // it access to this class's other requests.
                mappingSuccessResponse.handleResponse(
                        response,
                        "product/preorder/filter/period",
                        jsonObject,
                        PreOrderPeriodValidateCallback(responseBody, callback, this@BackendApi)
                )
            }

            override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                statusResponse.api = "product/preorder/filter/period"
                mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        PreOrderPeriodFailedCallback(callback)
                )
            }
        }
        )
    }


    /**
     * Registers a new account with a flat payload built from RegisterModel. Note that the model's
     * pushid property is sent under the key "pushId". RegisterValidateCallback takes the callback
     * first and the response body second.
     */
    fun register(
        registerModel: RegisterModel,
        callback: (user: User, statusResponse: StatusResponse) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf(
            "pushId", registerModel.pushid,
            "uid", registerModel.uid,
            "credential", registerModel.credential,
            "name", registerModel.name,
            "accountNumber", registerModel.accountNumber,
            "email", registerModel.email
        ))

        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${baseUrl}auth/register",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "auth/register",
                        jsonObject,
                        RegisterValidateCallback(callback, responseBody)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        RegisterFailedCallback(callback)
                    )
                }
            }
        )
    }


    /**
     * Registers a push token for the signed-in user. The platform value is the constant "android".
     */
    fun registerPushId(
        token: String,
        callback: (statusResponse: StatusResponse) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf(
            "token", token,
            "platform", "android"
        ))

        val jsonObject = JSONObject(data.toString())
        // The full URL is kept in a local because it doubles as the label for the success handler.
        val url = "${baseUrl}user/notification/register"
        apiClient.callRestAPI(
            url,
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    // This route hands the handler the whole responseBody rather than its
                    // "response" node. The label is the full URL including baseUrl.
                    mappingSuccessResponse.handleResponse(
                        responseBody,
                        url,
                        jsonObject,
                        RegisterPushIdValidateCallback(callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    // On failure the label is the relative path, not the full URL used on success.
                    statusResponse.api = "user/notification/register"
                    mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        RegisterPushIdFailedCallback(callback)
                    )
                }
            }
        )
    }


    /**
     * Requests a password reset for a username sent at the top level of the payload. The callback
     * receives a username string plus status.
     */
    fun resetPassword(
        username: String,
        callback: (username: String, statusResponse: StatusResponse) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf(
            "username", username
        ))

        val jsonObject = JSONObject(data.toString())

        apiClient.callRestAPI(
            "${context.getBaseUrl()}auth/resetpass",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "auth/resetpass",
                        jsonObject,
                        ResetPasswordValidated(callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        ResetPasswordFailed(callback)
                    )
                }
            }
        )
    }


    /**
     * Marks one saved address as default. The body identifies the user by the stored phone number
     * under "wa_id", uses the constant "waba_no" value "mobileapi", and passes the address id.
     * query_string stays empty. The reply is mapped to the updated list of addresses.
     */
    fun setDefaultAddress(
        address: Address,
        callback: (addresses: ArrayList<Address>, statusResponse: StatusResponse) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf(
            "query_string", JSON.objectOf(), "body", JSON.objectOf(
                "wa_id", getUser(context).phone,
                "waba_no", "mobileapi",
                "id", address.id
            )
        ))

        // Parsed back so the same request object reaches both the call and the success handler.
        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${baseUrl}forward?r=setdefaultaddress",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=setdefaultaddress",
                        jsonObject,
                        SetDefaultAddressValidated(responseBody, callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        SetDefaultAddressFailed(callback)
                    )
                }
            }
        )
    }


    /**
     * Loads static banners with a POST whose query_string and body are both empty objects.
     */
    fun getStaticBanner(
        callback: (banners: ArrayList<StaticBanner>, statusResponse: StatusResponse) -> Unit
    ) {

        val data = JSON.wrap(JSON.objectOf(
            "query_string", JSON.objectOf(), "body", JSON.objectOf()
        ))

        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${baseUrl}forward?r=getstaticbanner",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=getstaticbanner",
                        jsonObject,
                        StaticBannerValidated(responseBody, callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    statusResponse.api = "forward?r=getstaticbanner"
                    mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        StaticBannerFailed(callback)
                    )
                }
            }
        )
    }


    /**
     * Starts a top-up using a caller-built JSONObject as the request body. The result is a Billing
     * object.
     */
    fun requestTopUp(
        paramTopUp: JSONObject,
        callback: (billing: Billing, statusResponse: StatusResponse) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf(
            "query_string", JSON.objectOf(),
            "body", paramTopUp
        ))

        // The request sent is parsed from the serialized text, so changes to paramTopUp after this
        // line do not alter jsonObject.
        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${baseUrl}forward?r=topup",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    // The callback object is given the callback, the raw body and this instance,
                    // in that order.
                    mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=topup",
                        jsonObject,
                        TopUpRequestTicketSuccessCallback(callback, responseBody, this@BackendApi)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    statusResponse.api = "forward?r=topup"
                    mappingFailedResponse.validateResponse(
                        responseBody, statusResponse,
                        TopUpRequestTicketFailedCallback(callback)
                    )
                }
            }
        )
    }

    /**
     * Lists pending top-ups. The query carries the outletName key with an empty value.
     */
    fun getPendingTopUps(
        callback: (transactions: ArrayList<POSTransaction>,
                   statusResponse: StatusResponse) -> Unit
    ) {

        val data = JSON.wrap(JSON.objectOf(
            "query_string", JSON.objectOf(
                "outletName", ""
            ),
            "body", JSON.objectOf()
        ))

        // Parsed back so the same object is shared by the call and the success handler.
        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${baseUrl}forward?r=topuppending",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    // TopupPendingSuccessCallback is also handed this instance along with the raw
                    // body and the callback.
                    mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=voucherlist",
                        jsonObject,
                        TopupPendingSuccessCallback(responseBody, callback, this@BackendApi)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    mappingFailedResponse.validateResponse(
                        responseBody, statusResponse,
                        TopupPendingFailedCallback(callback)
                    )
                }
            }
        )
    }


    /**
     * Lists past transactions for an outlet. Defaults are page 1, isPurchaseProcess false and
     * limit 10. The status filter comes from two stored comma-separated lists, one for orders
     * still in progress and one for finished orders.
     */
    fun getTransactionHistory(
        posOutlet: POSOutlet, page: Int = 1, isPurchaseProcess: Boolean = false, limit: Int = 10,
        callback: (
                transactions: ArrayList<POSTransaction>,
                statusResponse: StatusResponse
        ) -> Unit
    ) {
        // Both preferences are re-read on every call, so a new stored list takes effect on the
        // next request.
        var purchaseProcess = context.getStringFromPref("purchase_process")
        var purchaseDone = context.getStringFromPref("purchase_done")

        // The log runs only in the empty case, before the built-in list replaces the empty value.
        if (purchaseProcess.isEmpty()) {
            AppLogger.log(tag, "purchase-Process : $purchaseProcess")
            // Fallback list of in-progress statuses, used whenever the stored value is empty.
            purchaseProcess = "waiting,process,ready,delivered"
        }
        if (purchaseDone.isEmpty()) {
            AppLogger.log(tag, "purchase-Done : $purchaseDone")
            // Fallback list of finished statuses, used whenever the stored value is empty.
            purchaseDone = "cancelled,reject,auto_reject,done,auto_done,failed,refund"
        }

        // The branches are tried in order, so isPurchaseProcess wins over the limit check. With
        // isPurchaseProcess true and limit -1, the request sends limit -1 together with the
        // in-progress statuses. With false and -1 it sends limit 50 and no status. With false and
        // 20 it sends limit 20 with the finished statuses.
        val data = when {
            isPurchaseProcess -> {
                JSON.wrap(JSON.objectOf(
                    "query_string", JSON.objectOf(
                        "outletName", posOutlet.name,
                        "page", page,
                        "limit", limit,
                        "status", purchaseProcess
                    ),
                    "body", JSON.objectOf()
                ))
            }
            // a limit of -1 asks for up to 50 entries without a status filter
            limit == -1 -> {
                JSON.wrap(JSON.objectOf(
                    "query_string", JSON.objectOf(
                        "outletName", posOutlet.name,
                        "page", page,
                        "limit", 50
                    ),
                    "body", JSON.objectOf()
                ))
            }
            else -> {
                JSON.wrap(JSON.objectOf(
                    "query_string", JSON.objectOf(
                        "outletName", posOutlet.name,
                        "page", page,
                        "limit", limit,
                        "status", purchaseDone
                    ),
                    "body", JSON.objectOf()
                ))
            }
        }


        // Parsed back so the chosen payload is sent and also handed to the success handler
        // unchanged.
        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${baseUrl}forward?r=transactionhistory",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=transactionhistory",
                        jsonObject,
                        TransactionHistoryValidate(responseBody, callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    statusResponse.api = "forward?r=transactionhistory"
                    mappingFailedResponse.validateResponse(
                        responseBody, statusResponse,
                        TransactionHistoryFailedCallback(callback)
                    )
                }
            }
        )
    }


    /**
     * Fetches a single transaction by its receipt code. The receipt code is the only query field,
     * and the body is empty.
     */
    fun getTransactionByReceipt(
        receiptCode: String,
        callback: (
                transaction: POSTransaction,
                statusResponse: StatusResponse
        ) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf(
            "query_string", JSON.objectOf(
                "receiptCode", receiptCode
            ),
            "body", JSON.objectOf()
        ))

        // Parsed back so the same object goes to both callRestAPI and the success handler.
        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${baseUrl}forward?r=transactionmobile",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=deliveryinquiry",
                        jsonObject,
                        TransactionMobileHistoryValidate(responseBody, callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    mappingFailedResponse.validateResponse(
                        responseBody, statusResponse,
                        TransactionMobileHistoryFailed(callback)
                    )
                }
            }
        )
    }


    /**
     * Lists pending transactions. The query again carries an empty outletName, and the body is
     * empty.
     */
    fun getPendingTransactions(
        callback: (
                transactions: ArrayList<POSTransaction>,
                statusResponse: StatusResponse
        ) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf(
            "query_string", JSON.objectOf(
                "outletName", ""
            ),
            "body", JSON.objectOf()
        ))

        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${baseUrl}forward?r=transactionpending",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    // TransactionPendingValidate receives this instance in addition to the raw
                    // body and the callback.
                    mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=voucherlist",
                        jsonObject,
                        TransactionPendingValidate(responseBody, callback, this@BackendApi)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    mappingFailedResponse.validateResponse(
                        responseBody, statusResponse, TransactionPendingFailed(callback)
                    )
                }
            }
        )
    }


    /**
     * Submits a rating for one transaction. The receipt code goes in query_string, while the
     * numeric rating and the review text go in body.
     */
    fun submitRating(
        rating: Rating,
        callback: (statusResponse: StatusResponse) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf(
            "query_string", JSON.objectOf(
                "receiptCode", rating.receiptCode
            ),
            "body", JSON.objectOf(
                "rating", rating.rating,
                "review", rating.review
            )
        ))

        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${baseUrl}forward?r=transactionrating",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=transactionrating",
                        jsonObject,
                        TransactionRatingValidateCallback(callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    mappingFailedResponse.validateResponse(
                        responseBody, statusResponse,
                        TransactionRatingFailedCallback(callback)
                    )
                }
            }
        )
    }


    /**
     * Updates an existing cart session. The session id goes in query_string, and the body comes
     * from ParamCartNew.toUpdateCartSession(). The reply is delivered as TransactionData.
     */
    fun updateCartSession(
        sessionId: String, paramCart: ParamCartNew,
        callback: (transactionData: TransactionData, statusResponse: StatusResponse) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf(
            "query_string", JSON.objectOf(
                "sessionId", sessionId
            ),
            "body", paramCart.toUpdateCartSession()
        ))

        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${baseUrl}forward?r=updatecartsession",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    // The whole responseBody is handed over, not its "response" node. The label is
                    // the full URL with baseUrl.
                    mappingSuccessResponse.handleResponse(
                        responseBody,
                        "${baseUrl}forward?r=updatecartsession",
                        jsonObject,
                        UpdateCartSessionValidateCallback(responseBody, callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    mappingFailedResponse.validateResponse(
                        responseBody, statusResponse,
                        UpdateCartSessionFailedCallback(callback)
                    )
                }
            }
        )
    }


    /**
     * Loads the signed-in user's profile with a GET to "user" and an empty object.
     * UserValidateCallback takes the callback first and the response body second.
     */
    fun getUserProfile(
        callback: (user: User, statusResponse: StatusResponse) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf())
        val jsonObject = JSONObject(data.toString())

        apiClient.callRestAPI(
            "${baseUrl}user",
            jsonObject, apiClient.getGetMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "user",
                        jsonObject,
                        UserValidateCallback(callback, responseBody)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    mappingFailedResponse.validateResponse(
                        responseBody, statusResponse,
                        UserFailedCallback(callback)
                    )
                }
            }
        )
    }


    /**
     * Checks an OTP against a phone number. Both values are flat at the top level. The caller gets
     * a Boolean result plus status.
     */
    fun verifyOtp(
        mobileNumber: String,
        otp: String,
        callback: (isOtpSame: Boolean, statusResponse: StatusResponse) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf(
            "phoneNumber", mobileNumber,
            "otp", otp
        ))

        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${baseUrl}auth/register/validateOtp",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "auth/login",
                        jsonObject,
                        ValidasiOtpSuccess(responseBody, callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        ValidasiOtpFailed(callback)
                    )
                }
            }
        )
    }


    /**
     * Adds a saved address. The body includes the user's stored phone as "wa_id", "waba_no" set to
     * "mobileapi", and the address name, text, coordinates and default flag. The reply is mapped
     * to the updated address list.
     */
    fun addAddress(
        address: Address,
        callback: (addresses: ArrayList<Address>, statusResponse: StatusResponse) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf(
            "query_string", JSON.objectOf(), "body", JSON.objectOf(
                "wa_id", getUser(context).phone,
                "waba_no", "mobileapi",
                "name", address.name,
                "address", address.address,
                "latitude", address.latitude,
                "longitude", address.longitude,
                "is_default", address.isDefault
            )
        ))

        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${baseUrl}forward?r=addaddress",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=addaddress",
                        jsonObject,
                        AddAddressSuccessCallback(responseBody, callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        AddAddressFailedCallback(callback)
                    )
                }
            }
        )
    }


    /**
     * Adds a favorite by receipt code, sent inside body. deleteFavorite, by contrast, takes a
     * favoriteId inside query_string.
     */
    fun addFavorite(
        receiptCode: String,
        callback: (statusResponse: StatusResponse) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf(
            "query_string", JSON.objectOf(), "body", JSON.objectOf(
                "receiptCode", receiptCode
            )
        ))

        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${baseUrl}forward?r=addFavorite",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=addFavorite",
                        jsonObject,
                        AddFavoriteSuccessCallback(responseBody, callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        AddFavoriteFailedCallback(callback)
                    )
                }
            }
        )
    }


    /**
     * Lists all saved addresses. Only the stored phone is sent, as "wa_id", with no "waba_no" key,
     * unlike the add, set-default and remove calls.
     */
    fun getAllAddresses(
        callback: (addresses: ArrayList<Address>, statusResponse: StatusResponse) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf(
            "query_string", JSON.objectOf(), "body", JSON.objectOf(
                "wa_id", getUser(context).phone
            )
        ))

        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${baseUrl}forward?r=getalladdress",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=getalladdress",
                        jsonObject,
                        AllAddressSuccessCallback(responseBody, callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    statusResponse.api = "forward?r=getalladdress"
                    mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        AllAddressFailedCallback(callback)
                    )
                }
            }
        )
    }


    /**
     * Reads the user's balance with a GET. The value reaches the callback as a String, not a
     * number.
     */
    fun getBalance(
        callback: (balance: String, statusResponse: StatusResponse) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf())
        val jsonObject = JSONObject(data.toString())

        apiClient.callRestAPI(
            "${baseUrl}user/balance",
            jsonObject, apiClient.getGetMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "user/balance",
                        jsonObject,
                        BalanceValidateCallback(responseBody, callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    mappingFailedResponse.validateResponse(
                        responseBody, statusResponse,
                        BalanceFailureCallback(callback)
                    )
                }
            }
        )
    }


    /**
     * Cancels previous API requests
     */
    fun clearCache() {
        apiClient.cancelAPIRequestCall()
    }


    /**
     * Lists cancellation reasons in the stored preferred language. The language value is placed
     * into the URL as read, without URL encoding. The request object is a bare empty JSONObject.
     */
    fun getCancelReasons(
        callback: (reasons: ArrayList<String>, statusResponse: StatusResponse) -> Unit
    ) {
        val data = JSONObject()

        apiClient.callRestAPI(
            "${baseUrl}user/cancel/reasons?lang=${context.getPrefLanguage()}",
            data, apiClient.getGetMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    // The label ends at "lang=" and omits the language value, so it is the same
                    // for every language.
                    mappingSuccessResponse.handleResponse(
                        response,
                        "user/cancel/reasons?lang=",
                        data,
                        CancelReasonValidateCallback(responseBody, callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    statusResponse.api = "user/cancel/reasons?lang="
                    mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        CancelReasonFailureCallback(callback)
                    )
                }
            })
    }


    /**
     * Cancels a billing. The receiptCode argument is sent under the query key "billingId", and the
     * body is empty.
     */
    fun cancelBilling(
        receiptCode: String,
        callback: (statusResponse: StatusResponse) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf(
            "query_string", JSON.objectOf(
                "billingId", receiptCode
            ),
            "body", JSON.objectOf()
        ))

        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${baseUrl}forward?r=cancelbilling",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=voucherlist",
                        jsonObject,
                        CancelTopUpValidateCallback(callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    mappingFailedResponse.validateResponse(
                        responseBody, statusResponse,
                        CancelTopUpFailureCallback(callback)
                    )
                }
            }
        )
    }


    /**
     * Cancels a transaction. The receipt code goes in query_string and the reason text in body.
     */
    fun cancelTransaction(
        receiptCode: String,
        reason: String,
        callback: (statusResponse: StatusResponse) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf(
            "query_string", JSON.objectOf(
                "receiptCode", receiptCode
            ),
            "body", JSON.objectOf(
                "reason", reason
            )
        ))

        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${baseUrl}forward?r=canceltransaction",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=canceltransaction",
                        jsonObject,
                        CancelTransactionValidateCallback(callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    mappingFailedResponse.validateResponse(
                        responseBody, statusResponse,
                        CancelTransactionFailedCallback(callback)
                    )
                }
            }
        )
    }


    /**
     * Changes the user's PIN. The old value is sent as "credential" and the new one as
     * "newCredential", both flat. The base URL is read fresh from the context.
     */
    fun changePin(
        oldPIN: String, newPIN: String,
        callback: (statusResponse: StatusResponse) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf(
            "credential", oldPIN,
            "newCredential", newPIN
        ))

        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${context.getBaseUrl()}user/changeCredential",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    val response = responseBody.getKey("response")
                    mappingSuccessResponse.handleResponse(
                        response,
                        "user/changeCredential",
                        jsonObject,
                        ChangePinValidateCallback(callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        ChangePinFailedCallback(callback)
                    )
                }
            }
        )
    }


    /**
     * Checks out a cart session by its id. The reply becomes a CheckoutV2.
     */
    fun checkout(
        sessionId: String,
        callback: (checkout: CheckoutV2, statusResponse: StatusResponse) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf(
            "query_string", JSON.objectOf(
                "sessionId", sessionId
            ),
            "body", JSON.objectOf()
        ))

        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${baseUrl}forward?r=checkoutv2",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    // The whole body is handed over, with the full URL as label.
                    // CheckoutV2ValidateCallback also receives this instance.
                    mappingSuccessResponse.handleResponse(
                        responseBody,
                        "${baseUrl}forward?r=checkoutv2",
                        jsonObject,
                        CheckoutV2ValidateCallback(responseBody, callback, this@BackendApi)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    mappingFailedResponse.validateResponse(
                        responseBody, statusResponse,
                        CheckoutV2FailedCallback(callback)
                    )
                }
            }
        )
    }


    /**
     * Opens a new cart session. query_string is empty, and the body comes from
     * ParamCartNew.toCreateCartSession(). The reply is delivered as TransactionData.
     */
    fun createCartSession(
            paramCart: ParamCartNew,
            callback: (transactionData: TransactionData, statusResponse: StatusResponse) -> Unit
    ) {
        val data = JSON.wrap(JSON.objectOf(
                "query_string", JSON.objectOf(),
                "body", paramCart.toCreateCartSession()
        ))

        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
                "${baseUrl}forward?r=createcartsession",
                jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
            override fun onSuccess(responseBody: JSON) {
                // As with updateCartSession, the handler gets the whole responseBody and a label
                // that includes baseUrl.
                mappingSuccessResponse.handleResponse(
                        responseBody,
                        "${baseUrl}forward?r=createcartsession",
                        jsonObject,
                        CreateCartSessionValidated(responseBody, callback)
                )
            }

            override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                mappingFailedResponse.validateResponse(
                        responseBody, statusResponse,
                        CreateCartSessionFailed(callback)
                )
            }
        }
        )
    }


    /**
     * Removes a saved address. The body has the same three keys as setDefaultAddress (stored
     * phone, "mobileapi" and the address id), sent to a different route. The reply is mapped to
     * the remaining address list.
     */
    fun removeAddress(
            address: Address,
            callback: (addresses: ArrayList<Address>, statusResponse: StatusResponse) -> Unit
    ) {

        val data = JSON.wrap(JSON.objectOf("query_string", JSON.objectOf(), "body", JSON.objectOf(
                "wa_id", getUser(context).phone,
                "waba_no", "mobileapi",
                "id", address.id
        )))

        val jsonObject = JSONObject(data.toString())

        apiClient.callRestAPI(
                "${baseUrl}forward?r=removeaddress",
                jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
            override fun onSuccess(responseBody: JSON) {
                mappingSuccessResponse.handleResponse(
                        responseBody.getKey("response"),
                        "forward?r=removeaddress",
                        jsonObject,
                        DeleteAddressValidated(responseBody, callback)
                )
            }

            override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                mappingFailedResponse.validateResponse(
                        responseBody, statusResponse,
                        DeleteAddressFailed(callback)
                )
            }
        }
        )
    }


    fun deleteFavorite(
            favoriteId: String,
            callback: (statusResponse: StatusResponse) -> Unit
    ) {
        // Only query_string is set, holding the favoriteId; the payload has no "body" key.
        val data = JSON.wrap(JSON.objectOf("query_string", JSON.objectOf("favoriteId", favoriteId)))

        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
                "${baseUrl}forward?r=deleteFavorite",
                jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
            override fun onSuccess(responseBody: JSON) {
                mappingSuccessResponse.handleResponse(
                        responseBody.getKey("response"),
                        "forward?r=deleteFavorite",
                        jsonObject,
                        DeleteFavoriteValidated(callback)
                )
            }

            override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                mappingFailedResponse.validateResponse(
                        responseBody, statusResponse,
                        DeleteFavoriteFailed(callback)
                )
            }
        }
        )
    }


    /**
     * Asks which delivery options an outlet offers for a destination point and a parcel weight.
     */
    fun getShipmentMethods(
            outletName: String, latLng: LatLng, address: String, weight: Int,
            callback: (shipmentList: ArrayList<ShipmentMethod>, statusResponse: StatusResponse) -> Unit
    ) {

        // Coordinates go in as strings here, unlike the numeric array in getOutletPromos. A point
        // at 1.5, 2.25 becomes ["1.5","2.25"].
        val location = JSONArray()
        location.put(latLng.latitude.toString())
        location.put(latLng.longitude.toString())

        // The location sits under body.customer.location, and weight is sent as an Int next to it.
        // The address argument is not part of the request.
        val data = JSON.wrap(JSON.objectOf(
                "query_string", JSON.objectOf("outletName", outletName),
                "body", JSON.objectOf(
                        "customer", JSON.objectOf("location", location),
                        "weight", weight)
        ))

        val jsonObject = JSONObject(data.toString())

        apiClient.callRestAPI(
                "${baseUrl}forward?r=deliveryinquiryv2",
                jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
            override fun onSuccess(responseBody: JSON) {
                // The location array and the address string are passed to the callback object, so
                // the mapped results can carry the destination without a second lookup.
                mappingSuccessResponse.handleResponse(
                        responseBody.getKey("response"),
                        "forward?r=deliveryinquiryv2",
                        jsonObject,
                        DeliveryInquirySuccessCallback(responseBody, callback, location, address)
                )
            }

            override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                mappingFailedResponse.validateResponse(
                        responseBody, statusResponse,
                        DeliveryInquiryFailedCallback(callback)
                )
            }
        }
        )
    }


    /**
     * Marks a transaction done by receipt code, sent in query_string with an empty body. The
     * callback receives only status.
     */
    fun markTransactionDone(
            receiptCode: String,
            callback: (statusResponse: StatusResponse) -> Unit
    ) {

        val data = JSON.wrap(JSON.objectOf("query_string", JSON.objectOf("receiptCode", receiptCode), "body", JSON.objectOf()))

        val jsonObject = JSONObject(data.toString())

        apiClient.callRestAPI(
                "${baseUrl}forward?r=donetransaction",
                jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
            override fun onSuccess(responseBody: JSON) {
                mappingSuccessResponse.handleResponse(
                        responseBody.getKey("response"),
                        "forward?r=donetransaction",
                        jsonObject,
                        DoneTransactionSuccessCallback(callback)
                )
            }

            override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                mappingFailedResponse.validateResponse(
                        responseBody, statusResponse,
                        DoneTransactionFailedCallback(callback)
                )
            }
        }
        )
    }


    /**
     * Updates the profile name and email, sent flat at the top level. The base URL is read fresh
     * from the context.
     */
    fun updateProfile(
            name: String, email: String,
            callback: (statusResponse: StatusResponse) -> Unit
    ) {

        val data = JSON.wrap(JSON.objectOf("name", name, "email", email))

        val jsonObject = JSONObject(data.toString())

        apiClient.callRestAPI(
                "${context.getBaseUrl()}user/updateProfile",
                jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
            override fun onSuccess(responseBody: JSON) {
                val response = responseBody.getKey("response")
                mappingSuccessResponse.handleResponse(
                        response,
                        "user/updateProfile",
                        jsonObject,
                        EditProfileSuccessCallback(callback)
                )
            }

            override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        EditProfileFailedCallback(callback)
                )
            }
        }
        )
    }




    /**
     * Resolves coordinates into a POSGeoAddress. Latitude and longitude are sent as separate
     * strings under "lat" and "lng".
     */
    fun getGeocode(
            latLng: LatLng,
            callback: (addressLatLng: POSGeoAddress, statusResponse: StatusResponse) -> Unit
    ) {

        // Same guard as getFavorites. With an empty stored token, nothing is sent and the callback
        // never fires for this call.
        if (getUser(context).token.isEmpty()) return
        val data = JSON.wrap(JSON.objectOf("query_string", JSON.objectOf(
                "lat", latLng.latitude.toString(),
                "lng", latLng.longitude.toString()
        ),
                "body", JSON.objectOf()))

        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
                "${baseUrl}forward?r=getgeocode",
                jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
            override fun onSuccess(responseBody: JSON) {
                val response = responseBody.getKey("response")
                mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=getgeocode",
                        jsonObject,
                        GeoAddressValidate(responseBody, callback)
                )
            }

            override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                statusResponse.api = "forward?r=getgeocode"
                mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        GeoAddressFailed(callback)
                )
            }
        }
        )
    }


    /**
     * Lists the available top-up methods with a GET and an empty object.
     */
    fun getTopUpMethods(
            callback: (methods: ArrayList<POSTopUpMethod>,
                       statusResponse: StatusResponse) -> Unit
    ) {

        val data = JSON.wrap(JSON.objectOf())
        val jsonObject = JSONObject(data.toString())

        apiClient.callRestAPI(
                "${baseUrl}user/topup/list",
                jsonObject, apiClient.getGetMethod(), object : ApiRequestCallback {
            override fun onSuccess(responseBody: JSON) {
                val response = responseBody.getKey("response")
                mappingSuccessResponse.handleResponse(
                        response,
                        "user/topup/list",
                        jsonObject,
                        TopUpListValidate(responseBody, callback)
                )
            }

            override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        TopUpListFailed(callback)
                )
            }
        }
        )
    }

    /**
     * Fetches one page of an outlet's products. filter and category default to "", the limit to
     * 10, and productIds to an empty JSONArray. All of them are sent in query_string whatever
     * their value. The callback receives a POSDataModel, an Int requestCode and the status.
     */
    fun getProducts(
            posOutlet: POSOutlet, page: Int, filter: String = "", category: String = "", limit: Int = 10,
            productIds: JSONArray = JSONArray(),
            callback: (dataModel: POSDataModel, requestCode: Int, statusResponse: StatusResponse) -> Unit
    ) {

        val data = JSON.wrap(JSON.objectOf("query_string", JSON.objectOf(
                "outletName", posOutlet.name,
                "page", page,
                "limit", limit,
                "productIds", productIds,
                "filter", filter,
                "category", category
        ), "body", JSON.objectOf()))

        val jsonObject = JSONObject(data.toString())
        // The full URL is kept so it can also serve as the success label.
        val url = "${baseUrl}forward?r=getproduct"
        apiClient.callRestAPI(
                url, jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
            override fun onSuccess(responseBody: JSON) {
                // The whole body is handed over. MenuOutletValidate also receives posOutlet, so it
                // can link the products to the outlet they were requested for.
                mappingSuccessResponse.handleResponse(
                        responseBody,
                        url,
                        jsonObject,
                        MenuOutletValidate(
                                responseBody, posOutlet, callback
                        )
                )
            }

            override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                statusResponse.api = "forward?r=getproduct"
                mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        MenuOutletFailed(callback)
                )
            }
        }
        )
    }

    /**
     * Lists transactions still in progress with an empty query_string and body.
     */
    fun getOngoingTransactions(
            callback: (transactions: ArrayList<POSTransaction>,
                       statusResponse: StatusResponse) -> Unit
    ) {

        // Same guard as getFavorites. With an empty stored token, nothing is sent and the callback
        // never fires for this call.
        if (getUser(context).token.isEmpty()) return

        val data = JSON.wrap(JSON.objectOf("query_string", JSON.objectOf(), "body", JSON.objectOf()))
        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
                "${baseUrl}forward?r=ongoingtransaction",
                jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
            override fun onSuccess(responseBody: JSON) {
                val response = responseBody.getKey("response")
                mappingSuccessResponse.handleResponse(
                        response,
                        "forward?r=ongoingtransaction",
                        jsonObject,
                        OngoingTransactionValidateCallback(responseBody, callback)
                )
            }

            override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                statusResponse.api = "forward?r=ongoingtransaction"
                mappingFailedResponse.validateResponse(
                        responseBody,
                        statusResponse,
                        OngoingTransactionFailedCallback(callback)
                )
            }
        }
        )
    }


    /**
     * Lists payment methods for the outlet in the stored POS order. The outlet name and its
     * selectedOrderMethod, sent as "salesType", are read from getPosOrder() at call time, once for
     * each value.
     */
    fun getPaymentMethods(
        callback: (paymentMethods: ArrayList<PaymentType>,
                   statusResponse: StatusResponse) -> Unit
    ) {

        val data = JSON.wrap(JSON.objectOf(
            "query_string", JSON.objectOf(
                "outletName", context.getPosOrder().outlet.name,
                "salesType", context.getPosOrder().outlet.selectedOrderMethod
            ),
            "body", JSON.objectOf()
        ))

        val jsonObject = JSONObject(data.toString())
        apiClient.callRestAPI(
            "${baseUrl}forward?r=getpaymentmethods",
            jsonObject, apiClient.getPostMethod(), object : ApiRequestCallback {
                override fun onSuccess(responseBody: JSON) {
                    // The whole body is handed over, with the full URL as label, like the other
                    // cart and checkout routes.
                    mappingSuccessResponse.handleResponse(
                        responseBody,
                        "${baseUrl}forward?r=getpaymentmethods",
                        jsonObject,
                        PaymentMethodValidateCallback(responseBody, callback)
                    )
                }

                override fun onFailure(responseBody: JSON, statusResponse: StatusResponse) {
                    mappingFailedResponse.validateResponse(
                        responseBody, statusResponse,
                        PaymentMethodFailedCallback(callback)
                    )
                }
            }
        )
    }


}
