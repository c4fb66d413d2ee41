package app.journey3

import com.daldevo.abstractionsutils.models.CoordinateInterface
import com.daldevo.abstractionsutils.models.KeyLocationListSource
import com.daldevo.abstractionsutils.models.LocationVisit
import com.daldevo.abstractionsutils.models.LocationVisitImpl

class FrequentLocations(
    private val recentJourneys: List<KeyLocationListSource>,
    private val homeLocation: CoordinateInterface?,
    private val minVisits: Int
) {
    fun flattenKeyPoints(): List<CoordinateInterface> {
        return recentJourneys.flatMap { it.getKeyPoints() }
    }

    fun getFrequentVisits(): List<LocationVisit> {
        val results = mutableListOf<LocationVisit>()
        // Add the home one to the results, if it's set:
        if (homeLocation != null) {
            // Seeded with minVisits, so home always passes the final filter and is the first visit
            // matched against.
            results.add(LocationVisitImpl(homeLocation, minVisits))
        }

        flattenKeyPoints().forEach { locationA ->
            // If any one of the known `visits` is near to this `locationA` then
            // assume they're the current one
            val currentVisit = results.firstOrNull { it.near(locationA, 100.0) }
            // If not found, then add this to the visits:
            if (currentVisit == null) {
                results.add(LocationVisitImpl(locationA))
            } else {
                // Otherwise, add to the existing visits:
                currentVisit.visitCount++
            }
        }
        // Filter by the frequency threshold & return:
        return results.filter {
            // Sorted ascending, least visited first. sortedWith is stable, so ties keep insertion
            // order.
            it.visitCount >= minVisits
        }.sortedWith(VisitCountComparator())
    }

    class VisitCountComparator : Comparator<LocationVisit> {
        override fun compare(a: LocationVisit, b: LocationVisit): Int {
            return compareValues(a.visitCount, b.visitCount)
        }
    }

    companion object {
    }
}
