package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

/**
 * Holds the paint used for text and caches the measured text width. The cache is marked dirty when
 * a font loads asynchronously or the value set by h(...) changes.
 */
public class h
{

    private final TextPaint a = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private TextAppearance f;
    // cached text width
    private float c;

    private final TextAppearanceFontCallback b = new TextAppearanceFontCallback()
    {

        @Override
        public void onFontRetrieved( Typeface typeface, boolean fontResolvedSynchronously )
        {
            // A synchronous result needs no work here, because h(...) marks the width dirty and
            // notifies after applying the value.
            if ( fontResolvedSynchronously )
            {
                return;
            }

            h.this.d = true;
            b_2 delegate = h.this.e.get();
            if(delegate!=null)
            {
                delegate.a();
            }
        }

        @Override
        public void onFontRetrievalFailed( int reason )
        {
            h.this.d = true;
            b_2 delegate = h.this.e.get();
            if(delegate!=null)
            {
                delegate.a();
            }
        }
    };

    // set when the cached text width has to be measured again
    private boolean d = true;
    /**
     * A weak reference, so this helper never keeps the delegate alive. get() may return null, so
     * every use checks it.
     */
    private WeakReference<b_2> e = new WeakReference<b_2>( null );

    public h( b_2 delegate )
    {
        g( delegate );
    }

    /**
     * Null text measures as 0.
     */
    private float c( CharSequence text  )
    {
        if ( text == null )
        {
            return 0;
        }

        return a.measureText( text, 0, text.length() );
    }

    public TextAppearance d()
    {
        return f;
    }

    public TextPaint e()
    {
        return a;
    }

    /**
     * While not dirty, the cached width is returned whatever text is passed. Callers must call
     * i(true) when the text changes.
     */
    public float f( String text )
    {
        if ( !d )
        {
            return c;
        }

        c = c( text );
        d = false;

        return c;
    }

    public void g( b_2 delegate )
    {
        e = new WeakReference<b_2>( delegate );
    }

    public void h( TextAppearance value, Context context )
    {
        // This is an identity check, so an equal value is a no-op. A null value changes nothing on
        // the paint but still notifies the delegate.
        if ( f != value )
        {
            f = value;
            if ( value != null )
            {
                value.updateMeasureState( context, a, b );
                b_2 stateDelegate = e.get();
                if ( stateDelegate != null )
                {
                    // The delegate's state is copied onto the paint between the two calls, so the
                    // second call sees it.
                    a.drawableState = stateDelegate.getState();
                }
                value.updateDrawState( context, a, b );

                d = true;
            }
            b_2 delegate = e.get();
            if(delegate!=null)
            {
                delegate.a();
                delegate.onStateChange( delegate.getState() );
            }
        }
    }

    public void i( boolean textWidthDirty )
    {
        this.d = textWidthDirty;
    }

    public void j( Context context )
    {
        // Requires an earlier h(...) with a non-null value.
        f.updateDrawState(context, a, b);
    }

    // notified when the text has to be redrawn or its state changes
    public interface b_2
    {
        public boolean onStateChange( int[] state );

        public int[] getState();

        public void a();
    }
}
