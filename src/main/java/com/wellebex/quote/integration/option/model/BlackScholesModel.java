/*
 * Prices European-style calls and puts with Black-Scholes, using a fixed 5.8% annual rate and zero
 * carry yield. It also inverts the price with Newton's method to find implied volatility.
 * impliedVolatility is the only public method; the private helpers supply d1, d2, the normal
 * density, a polynomial normal CDF, and vega.
 */
package com.wellebex.quote.integration.option.model;

public class BlackScholesModel {
    private static float epsilon = 0.000001f; //精度范围
    /**
     * Continuous carry yield. At 0, every exp(miuRate * t) divisor equals 1.
     */
    private static float miuRate = 0.0f;
    private static float rRate = 0.0580f;
    /**
     * The square root of -1 is NaN, which is returned whenever the solve fails.
     */
    private static double uNaN = Math.sqrt(-1);

    /**
     * The price's sensitivity to volatility: S * sqrt(t) * pdf(d1) / e^(qt). Calls and puts share
     * it, so the Newton step needs no call/put flag.
     */
    private static double vega(double s,double x,double t,double v)
    {
        double dOne = BlackScholesModel.d1(s,x,t,v);
        double result = (s * Math.sqrt(t) * BlackScholesModel.normalPdf(dOne) / Math.exp(BlackScholesModel.miuRate * t));

        return (Double.isNaN(result) ? BlackScholesModel.uNaN : result);
    }

    /**
     * Evaluates 1 - pdf(|x|) * poly(k), with k = 1 / (1 + 0.2316419|x|). Negative x is then
     * mirrored with 1 - n. At x = 0, k = 1, the polynomial sums to about 1.2533, and the result is
     * about 0.5.
     */
    private static double normalCdf(double x)
    {

        double absX = Math.abs(x);

        double b1 = 0.3193815350532532;
        double b2 = -0.3565637767314911;
        double b3 = 1.781477928161621;
        double b4 = -1.8212559223175049;
        double b5 = 1.3302744626998901;

        double p = 0.2316419;
        double c = 1.0 / Math.sqrt(2.0 * Math.PI);

        double a = 1.0/(p*absX+1.0);
        double b = Math.exp(-Math.pow(absX, 2.0)/2.0) * c;
        double n = b1*a + b2*Math.pow(a, 2.0) + b3*Math.pow(a, 3.0) + b4*Math.pow(a, 4.0);
        n = 1.0-b*(Math.pow(a, 5.0)*b5 + n);
        if ( x < 0.0 )
            n = 1.0 - n;

        return n;
    }

    private static double normalPdf(double X)
    {
        final double A =  1.0/ ( Math.sqrt(2.0*Math.PI) );
        return A*Math.exp(-Math.pow(X, 2.0)/2.0);
    }

    private static double d1(double s,double x,double t,double v)
    {
        // Computes (ln(S/K) + (r - q + v²/2) * t) / (v * sqrt(t)). If v or t is zero, this divides
        // by zero.
        return (Math.log(s/x) + (BlackScholesModel.rRate - BlackScholesModel.miuRate + Math.pow(v,2.0) / 2.0) * t) / (v * Math.sqrt(t));
    }

    private static double d2(double d,double t,double v)
    {
        return d - v*Math.sqrt(t);
    }

    private static double callPrice(double s,double x,double t,double v)
    {
        double dOne = BlackScholesModel.d1(s,x,t,v);
        double dTwo = BlackScholesModel.d2(dOne,t,v);
        return (s*BlackScholesModel.normalCdf(dOne)/Math.exp(BlackScholesModel.miuRate * t)) - (x * BlackScholesModel.normalCdf(dTwo) / Math.exp(BlackScholesModel.rRate * t));
    }

    private static double putPrice(double s,double x,double t,double v)
    {
        double dOne = BlackScholesModel.d1(s,x,t,v);
        double dTwo = BlackScholesModel.d2(dOne,t,v);
        // Uses N(-d2) and N(-d1), so no separate put-call parity step is needed.
        return (x * BlackScholesModel.normalCdf(-dTwo) / Math.exp(BlackScholesModel.rRate * t)) - (s*BlackScholesModel.normalCdf(-dOne)/Math.exp(BlackScholesModel.miuRate * t));
    }

    private static double price(double s,double x,double t,double v,boolean fCP) {
        return fCP ? BlackScholesModel.callPrice(s,x,t,v) : BlackScholesModel.putPrice(s,x,t,v);
    }

    /**
     * elapsedTime is divided by 365, so it is read as days; 0 is raised to 1 so t is never zero.
     * The first guess is sqrt(2 * |ln(S/K) + r*t| / t). Example: S equals K over 30 days gives t ≈
     * 0.0822 and r*t ≈ 0.00477, so the guess is sqrt(0.116) ≈ 0.34.
     */
    public static double impliedVolatility(boolean isCall, double underlyingPrice,double optionPrice,double startPrice, int elapsedTime){

        if(elapsedTime ==0) {
            elapsedTime = 1;
        }

        double t = elapsedTime / 365.0;
        double dIv = Math.sqrt(Math.abs(Math.log(underlyingPrice/startPrice) + BlackScholesModel.rRate * t) * 2 / t);
        double myPrice = price(underlyingPrice, startPrice, t, dIv, isCall);


        // Takes up to 1000 Newton steps of the form v - (model - market) / vega. A NaN volatility
        // stops the loop early. Coming within epsilon of the option price returns the current v;
        // otherwise NaN is returned.
        for(int i=0;i< 1000;++i){
            double vega = vega(underlyingPrice, startPrice, t, dIv);
            dIv = dIv - (myPrice - optionPrice) / vega;
            if(Double.isNaN(dIv))
                break;

            myPrice = price(underlyingPrice, startPrice, t, dIv, isCall);
            if(Math.abs(optionPrice - myPrice) <=  BlackScholesModel.epsilon)
                return dIv;
        }

        return  uNaN;//如果隐含波动率计算失败则返回
    }
    
}
