/*
 * Fixed-capacity FIFO queue over an array, and every public method is synchronized on the instance
 * so producers and consumers can share it. head is the next slot to read and tail the next slot to
 * write. One slot always stays empty so that head == tail means empty, which lets a capacity of n
 * hold at most n-1 items.
 */
package com.talrovel.session;

public class RingBuffer<E>
{
    private E[] buffer;
    int head;
    int tail;

    /**
     * Set only by a rejected offer and cleared by any poll, so it reports the last failed push
     * rather than the current fill level.
     */
    boolean full;

    long pushCount;
    long popCount;

    //构造环形队列, 默认容量3000
    public RingBuffer()
    {
        this(3000);
    }

    public RingBuffer(int cap)
    {
        buffer = (E[]) new Object[cap];

        head = 0;
        tail = 0;

        full = false;

        pushCount = 0;
        popCount = 0;
    }

    //获取队列容量
    public synchronized int getCapacity()
    {
        return buffer.length;
    }

    //获取队头索引
    public synchronized int getHead()
    {
        return head;
    }

    //获取队尾索引
    public synchronized int getTail()
    {
        return tail;
    }

    //获取队列填充率
    public synchronized float getFillRatio()
    {
        long dif = 0;
        float result = 0;

        dif = pushCount - popCount;
        // Divides by length - 1, the usable slot count: with capacity 3000 and 1500 more pushes
        // than pops, the ratio is 1500/2999, about 0.5.
        result = (float) dif / (buffer.length - 1);
        return result;
    }

    public synchronized float getPushCount()
    {
        return pushCount;
    }

    public synchronized float getPopCount()
    {
        return popCount;
    }

    //判断队列已满
    public synchronized boolean isFull()
    {
        return full;
    }

    //入队
    public synchronized boolean offer(E e)
    {
        // Rejects when the write slot sits just before head; for example capacity 4, head 0, tail
        // 3 gives (3+1)%4 == 0, so a fourth item is refused.
        if ((tail + 1) % buffer.length == head)
        {
            full = true;
            return false;
        }

        buffer[tail] = e;
        tail = (tail + 1) % buffer.length;

        pushCount += 1;

        return true;
    }

    //出队
    public synchronized E poll()
    {
        if (tail == head)
        {
            full = false;
            return null;
        }

        E rst = buffer[head];

        buffer[head] = null;
        head = (head + 1) % buffer.length;

        full = false;

        popCount += 1;

        return rst;
    }
}
