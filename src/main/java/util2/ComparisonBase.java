/*
 * Adds a package-private constructor layer between NumberComparisons and Comparisons.
 */
package util2;

abstract class ComparisonBase extends NumberComparisons {
    ComparisonBase() {
    }
}
