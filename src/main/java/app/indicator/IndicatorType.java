package app.indicator;

/**
 * The indicators a chart can add, in the order of StockChartController.addIndicator's cases.
 * The plain moving averages ask for their period; the numbered ones use that period. The name
 * becomes the indicator's id, so PSAR is drawn as dots.
 */
public enum IndicatorType {
    WMA, WMA20, WMA50, WMA100, WMA150,
    SMA, SMA20, SMA50, SMA100, SMA150,
    EMA, EMA20, EMA50, EMA100, EMA150,
    BollingerBands, PSAR, PivotPoints, MACD, RSI, PriceROC, MomentumOscillator, StandardDeviation,
    DirectionalMovementSystem, WilliamsPctR,
    AccumulativeSwingIndex, Aroon, AroonOscillator, CenterOfGravity, ChaikinVolatility,
    ChandeForecastOscillator, ChandeMomentumOscillator, CommodityChannelIndex, CoppockCurve,
    DetrendedPriceOscillator, EhlerFisherTransform, ElderRayBearPower, ElderRayBullPower,
    ElderThermometer, FractalChaosBands, FractalChaosOscillator, GopalakrishnanRangeIndex,
    HighLowBands, HighMinusLow, HistoricalVolatility, IntradayMomentumIndex, KeltnerChannel,
    LinearRegressionForecast, LinearRegressionIntercept, LinearRegressionRSquared,
    LinearRegressionSlope, MACDHistogram, MassIndex, MedianPrice, MovingAverageEnvelope,
    PerformanceIndex, PrettyGoodOscillator, PriceOscillator, PrimeNumberBands,
    PrimeNumberOscillator, QStick, RAVI, RainbowOscillator, RandomWalkIndex, STARC,
    SchaffTrendCycle, StochasticMomentumIndex, StochasticOscillator, SwingIndex, TRIX,
    TimeSeriesMovingAverage, TriangularMovingAverage, TrueRange, TypicalPrice,
    UltimateOscillator, VIDYA, VariableMovingAverage, VerticalHorizontalFilter, VolumeOscillator,
    WeightedClose, WellesWilderSmoothing, WilliamsAccumulationDistribution
}
