/*
 * A row drawn between two modifier groups; it carries no data.
 */
package live.dots.ui.models.item

import com.github.vivchar.rendererrecyclerviewadapter.ViewModel

class ModifiersGroupsDividerModel : ViewModel
