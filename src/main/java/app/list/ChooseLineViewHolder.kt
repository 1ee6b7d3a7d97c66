/*
 * Holds the inflated ChooseLine binding so ChooseLineAdapter can reach its views.
 */
package app.list

import androidx.recyclerview.widget.RecyclerView
import com.valsaro.dsdk.databinding.ChooseLineBinding

class ChooseLineViewHolder(val binding: ChooseLineBinding) : RecyclerView.ViewHolder(binding.root)
