package live.dots.repository

import javax.inject.Inject

class CompaniesRepository @Inject constructor()
