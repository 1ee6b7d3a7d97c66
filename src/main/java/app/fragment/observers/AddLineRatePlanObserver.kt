/*
 * Handles a rate plan details event for the add-line screen. It ends the host AddLineActivity's
 * loading state and enables the submit button. It then copies the promotion and general title and
 * description texts into the fragment's binding, and has Picasso load the plan image into the
 * image view.
 */
package app.fragment.observers

import com.squareup.picasso.Picasso
import com.valsaro.dsdk.sdk.model.response.RatePlanDetails
import com.valsaro.dsdk.ui.AddLineActivity
import com.valsaro.dsdk.ui.fragments.AddLineFragment
import app.common.LiveEvent
import app.common.SdkLogger

/**
 * Stops the loading state and fills the rate plan details into the add-line
 * screen.
 */
class AddLineRatePlanObserver(val fragment: AddLineFragment) : (Any) -> Unit {
    override fun invoke(content: Any) {
        (content as LiveEvent<RatePlanDetails>).getContent()?.let { ratePlanTextResponse ->
            SdkLogger.log(fragment, fragment.logTag + " ratePlanTextResponse " + ratePlanTextResponse, "d")
            (fragment.activity as? AddLineActivity)?.setLoading(false)
            // binding is force-unwrapped, so the observer must fire only while the fragment's view
            // binding exists; otherwise these lines throw.
            fragment.binding!!.submitButton.isEnabled = true
            fragment.binding!!.promotionLabelTitleView.text =
                ratePlanTextResponse.promotionLabelTitle
            fragment.binding!!.promotionLabelDescriptionView.text =
                ratePlanTextResponse.promotionLabelDescription
            fragment.binding!!.generalDescriptionView.text =
                ratePlanTextResponse.generalDescription
            fragment.binding!!.generalTitleView.text = ratePlanTextResponse.generalTitle
            // Picasso loads the image asynchronously and fills the view when the download
            // finishes, so this call returns at once.
            Picasso.get().load(ratePlanTextResponse.imageUrl).into(fragment.binding!!.imageView)
        }
    }
}
