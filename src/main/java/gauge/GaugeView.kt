package gauge

/**
 * A gauge drawn from a fill colour, the colour behind its arrow and the share filled (0 to 100).
 */
interface GaugeView {
    var fillColor: Int
    var backgroundArrowColor: Int
    var percentage: Float
}
