package live.dots.ui.models.company

/** The cart's note that some of its items are available only by their category's schedule. */
class CategoryCartInfoModel : CategoryInfoModel()
