package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

import c.a.a.b.u.d_2;
import c.a.a.b.u.f;

/**
 * Holds the paint used for text and caches the measured text width. The cache is marked dirty when
 * a font loads asynchronously or the value set by h(...) changes.
 */
public class h
{

    private final TextPaint a = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private d_2 f;
    // cached text width
    private float c;

    private final f b = new f()
    {

        @Override
        public void b( Typeface typeface, boolean fontResolvedSynchronously )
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
        public void a( int reason )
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

    public d_2 d()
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

    public void h( d_2 value, Context context )
    {
        // This is an identity check, so an equal value is a no-op. A null value changes nothing on
        // the paint but still notifies the delegate.
        if ( f != value )
        {
            f = value;
            if ( value != null )
            {
                value.j( context, a, b );
                b_2 stateDelegate = e.get();
                if ( stateDelegate != null )
                {
                    // The delegate's state is copied onto the paint between the two calls, so the
                    // second call sees it.
                    a.drawableState = stateDelegate.getState();
                }
                value.i( context, a, b );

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
        f.i(context, a, b);
    }

    // notified when the text has to be redrawn or its state changes
    public interface b_2
    {
        public boolean onStateChange( int[] state );

        public int[] getState();

        public void a();
    }
}
