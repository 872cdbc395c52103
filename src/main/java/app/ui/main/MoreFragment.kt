/*
 * Hosts the settings screen: it inflates frag_more_main and, once the view exists, places a new
 * SettingsFragment in its fragment_container.
 */
package app.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.mp3cutter.voicesoutput.R

class MoreFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.frag_more_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The child fragment manager ties SettingsFragment to this fragment's lifecycle; replace
        // runs on every onViewCreated, so a rebuilt view gets a fresh SettingsFragment.
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, SettingsFragment())
        transaction.commit()
    }
}
