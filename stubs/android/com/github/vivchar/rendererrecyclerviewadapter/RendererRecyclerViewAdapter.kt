// Stand-in for com.github.vivchar:RendererRecyclerViewAdapter (not served on Maven Central): the members
// the app calls. Items are matched to renderers by model class; each renderer inflates its layout and binds.
package com.github.vivchar.rendererrecyclerviewadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Marker of the models a renderer binds. */
interface ViewModel

/** A model whose items fill the nested list of a [CompositeViewRenderer]. */
interface CompositeViewModel : ViewModel {
    val items: List<ViewModel>
}

open class ViewFinder(private val root: View) {

    fun <T : View> find(id: Int): T = root.findViewById(id)

    fun setText(id: Int, text: CharSequence?) {
        find<TextView>(id).text = text
    }

    fun setOnClickListener(listener: View.OnClickListener) = root.setOnClickListener(listener)
}

open class ViewRenderer<M : ViewModel, F : ViewFinder>(
    val layoutId: Int,
    val type: Class<M>,
    private val binder: (M, F, List<Any>) -> Unit
) {
    open fun bindView(model: M, finder: F, payloads: List<Any>) = binder(model, finder, payloads)

    @Suppress("UNCHECKED_CAST")
    internal fun bindItem(model: ViewModel, finder: ViewFinder, payloads: List<Any>) =
        bindView(type.cast(model), finder as F, payloads)
}

/** Lets `ViewRenderer(layout, Model::class.java) { model, finder, payloads -> }` infer the finder type. */
fun <M : ViewModel> ViewRenderer(layoutId: Int, type: Class<M>, binder: (M, ViewFinder, List<Any>) -> Unit) =
    ViewRenderer<M, ViewFinder>(layoutId, type, binder)

/** Renders a [CompositeViewModel] as a layout whose RecyclerView (recyclerViewId) shows the model's items. */
open class CompositeViewRenderer<M : CompositeViewModel, F : ViewFinder>(
    layoutId: Int,
    private val recyclerViewId: Int,
    type: Class<M>,
    binder: (M, F, List<Any>) -> Unit = { _, _, _ -> }
) : ViewRenderer<M, F>(layoutId, type, binder) {

    private val renderers = mutableListOf<ViewRenderer<*, *>>()

    fun registerRenderer(renderer: ViewRenderer<*, *>): CompositeViewRenderer<M, F> = apply {
        renderers += renderer
    }

    /** Called once for each nested RecyclerView, when its adapter is created. */
    protected open fun onRecyclerViewCreated(recyclerView: RecyclerView) = Unit

    override fun bindView(model: M, finder: F, payloads: List<Any>) {
        val recyclerView = finder.find<RecyclerView>(recyclerViewId)
        val adapter = recyclerView.adapter as? RendererRecyclerViewAdapter
            ?: RendererRecyclerViewAdapter().also {
                renderers.forEach(it::registerRenderer)
                if (recyclerView.layoutManager == null) {
                    recyclerView.layoutManager =
                        LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
                }
                recyclerView.adapter = it
                onRecyclerViewCreated(recyclerView)
            }
        adapter.setItems(model.items)
        adapter.notifyDataSetChanged()
        super.bindView(model, finder, payloads)
    }
}

open class RendererRecyclerViewAdapter : RecyclerView.Adapter<RendererRecyclerViewAdapter.Holder>() {

    private val renderers = mutableListOf<ViewRenderer<*, *>>()
    private var items: List<ViewModel> = emptyList()

    fun registerRenderer(renderer: ViewRenderer<*, *>) {
        renderers += renderer
    }

    /**
     * Only swaps the list and notifies nothing, so the caller must call a notify method itself, as
     * CompositeViewRenderer does; the library's setItems works out the changes with DiffUtil and
     * dispatches them.
     */
    fun setItems(items: List<ViewModel>) {
        this.items = items
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        val modelClass = items[position].javaClass
        return renderers.indexOfFirst { it.type == modelClass }
            .also { check(it >= 0) { "No renderer registered for $modelClass" } }
    }

    override fun getItemId(position: Int) = items[position].hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(renderers[viewType].layoutId, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = onBindViewHolder(holder, position, mutableListOf())

    override fun onBindViewHolder(holder: Holder, position: Int, payloads: MutableList<Any>) =
        renderers[holder.itemViewType].bindItem(items[position], holder.finder, payloads)

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val finder = ViewFinder(view)
    }
}
